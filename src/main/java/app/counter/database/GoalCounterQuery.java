/*
 * Turns one integer, fixed at construction, into one of nine SQL statements over the Counter,
 * Goal, GameLevelHistory and Notification tables, and maps the result to entity objects. Depending
 * on the type code, the integer is a counter id, a goal id or a row offset. Every branch prepares
 * its statement on the connection handed to invoke, binds the integer as the sole parameter, and
 * looks up result columns by name. It then builds Counter, Goal, GameLevelHistory,
 * GoalWithStartDate or GoalWithCounters values from the row. Any failure in any branch leaves
 * through rethrow as the original throwable.
 */
package app.counter.database;

import androidx.room.util.SQLiteStatementUtil;

import java.util.ArrayList;
import java.util.Date;

import util.DateConverter;
import functions.UnaryFunction;
import tech.torbevik.dwa.app.architecture.model.room.entities.GameLevelHistory;
import tech.torbevik.dwa.app.architecture.model.room.entities.Goal;
import app.counter.database.models.GoalWithCounters;
import app.counter.database.models.GoalWithStartDate;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import tech.torbevik.dwa.app.architecture.model.room.entities.Counter;
import androidx.room.util.SQLiteConnectionUtil;

/* Runs one of several goal and counter queries for a single id; the type selects the query. */
public final class GoalCounterQuery implements UnaryFunction {

    /**
     * Query selector, read only in invoke: 0 counter by id, 1 counters of a goal, 2 detach
     * counters from a goal, 3 latest level history, 4 delete level history, 5 goal by id, 6 goal
     * id at a sort position, 7 delete notifications, 8 goal with its current counter's start date.
     * Every other value, negative ones included, runs the goal-with-both-counters query.
     */
    public final int type;

    /**
     * Bound as the statement's only parameter: a counter Id for type 0, a zero-based row offset
     * for type 6, and a goal Id for every other type.
     */
    public final int id;

    /**
     * Neither value is checked here; an unknown type only shows up as the default query when
     * invoke runs.
     */
    public GoalCounterQuery(int id, int type) {
        this.type = type;
        this.id = id;
    }

    /**
     * The third argument is neither stored nor read, so this builds the same object as the
     * two-argument constructor.
     */
    public GoalCounterQuery(int id, int type, Object ignored) {
        this.type = type;
        this.id = id;
    }

    /**
     * Expects an SQLiteConnection. Single-row queries return null when nothing matches, the list query
     * returns an empty list, and the deletes return the number of rows removed. Every statement is
     * closed in its finally block, on return and on failure alike.
     */
    @Override
    public final Object invoke(Object database) {
        // One try surrounds the whole switch, so a failure in prepare, binding, column lookup or
        // reading, from any branch, reaches the single rethrow.
        try {
            switch (this.type) {
                case 0: {
                    int counterId = this.id;
                    // Filters on the counter's own Id, not on GoalId as the other Counter queries
                    // do.
                    SQLiteStatement statement = ((SQLiteConnection) database).prepare("SELECT * FROM Counter WHERE Id =?");
                    try {
                        statement.bindLong(1, (long) counterId);
                        // All nine indices are resolved by name before the first step. The mapping
                        // below therefore does not depend on the table's column order, and a
                        // renamed or missing column throws before any row is read.
                        int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Id");
                        int goalIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "GoalId");
                        int startDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "StartDate");
                        int endDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "EndDate");
                        int counterIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Counter");
                        int recordIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Record");
                        int endCommentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "EndComment");
                        int pausedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Paused");
                        int stoppedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Stopped");
                        Counter counter = null;
                        // This is an if, not a while, so only the first result row becomes a
                        // Counter and any later rows are ignored.
                        if (statement.step()) {
                            // Record and Paused go to the constructor as booleans, each true for
                            // any nonzero stored integer. A NULL StartDate reaches DateConverter
                            // as null.
                            counter = new Counter(DateConverter.toDate(statement.isNull(startDateIndex) ? null : statement.getText(startDateIndex)), ((int) statement.getLong(recordIndex)) != 0, ((int) statement.getLong(pausedIndex)) != 0);
                            counter.setId((int) statement.getLong(idIndex));
                            // GoalId is kept as Integer so SQL NULL stays null instead of becoming
                            // a number; type 2 below produces such rows.
                            counter.setGoalId(statement.isNull(goalIdIndex) ? null : Integer.valueOf((int) statement.getLong(goalIdIndex)));
                            counter.setEndDate(DateConverter.toDate(statement.isNull(endDateIndex) ? null : statement.getText(endDateIndex)));
                            counter.setCounter((int) statement.getLong(counterIndex));
                            counter.setEndComment(statement.isNull(endCommentIndex) ? null : statement.getText(endCommentIndex));
                            counter.setStopped(((int) statement.getLong(stoppedIndex)) != 0);
                        }
                        return counter;
                    } finally {
                        statement.close();
                    }
                }
                case 1: {
                    int goalId = this.id;
                    // Rows come newest StartDate first and are read with the same column mapping
                    // as type 0, keeping that order in the list.
                    SQLiteStatement statement = ((SQLiteConnection) database).prepare("SELECT * FROM Counter WHERE GoalId =? ORDER BY StartDate DESC");
                    try {
                        statement.bindLong(1, (long) goalId);
                        int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Id");
                        int goalIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "GoalId");
                        int startDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "StartDate");
                        int endDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "EndDate");
                        int counterIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Counter");
                        int recordIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Record");
                        int endCommentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "EndComment");
                        int pausedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Paused");
                        int stoppedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Stopped");
                        ArrayList arrayList = new ArrayList();
                        // Each step yields one more Counter, and the loop ends when step returns
                        // false after the last row.
                        while (statement.step()) {
                            Counter counter = new Counter(DateConverter.toDate(statement.isNull(startDateIndex) ? null : statement.getText(startDateIndex)), ((int) statement.getLong(recordIndex)) != 0, ((int) statement.getLong(pausedIndex)) != 0);
                            counter.setId((int) statement.getLong(idIndex));
                            counter.setGoalId(statement.isNull(goalIdIndex) ? null : Integer.valueOf((int) statement.getLong(goalIdIndex)));
                            counter.setEndDate(DateConverter.toDate(statement.isNull(endDateIndex) ? null : statement.getText(endDateIndex)));
                            counter.setCounter((int) statement.getLong(counterIndex));
                            counter.setEndComment(statement.isNull(endCommentIndex) ? null : statement.getText(endCommentIndex));
                            counter.setStopped(((int) statement.getLong(stoppedIndex)) != 0);
                            arrayList.add(counter);
                        }
                        return arrayList;
                    } finally {
                        statement.close();
                    }
                }
                case 2: {
                    int goalId = this.id;
                    // Unlinks a goal's counters by setting their GoalId to NULL rather than
                    // deleting them. The rows stay and afterwards read back with a null goal id.
                    SQLiteStatement statement = ((SQLiteConnection) database).prepare("UPDATE Counter SET GoalId = NULL WHERE GoalId =?");
                    try {
                        statement.bindLong(1, (long) goalId);
                        // An UPDATE produces no result rows, so a single step runs it to
                        // completion.
                        statement.step();
                        // Returns null rather than a count of changed rows, unlike the two deletes
                        // below.
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                case 3: {
                    int goalId = this.id;
                    // Sorting by EventDate descending and keeping one row selects the goal's most
                    // recent level history entry.
                    SQLiteStatement statement = ((SQLiteConnection) database).prepare("SELECT * FROM GameLevelHistory WHERE GoalId =? ORDER BY EventDate DESC LIMIT 1");
                    try {
                        statement.bindLong(1, (long) goalId);
                        int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Id");
                        int goalIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "GoalId");
                        int counterIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "CounterId");
                        int gameLevelIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "GameLevelId");
                        int eventDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "EventDate");
                        GameLevelHistory history = null;
                        if (statement.step()) {
                            // GoalId and GameLevelId are read as plain ints without a null check,
                            // while CounterId below keeps SQL NULL as a null Integer.
                            int historyGoalId = (int) statement.getLong(goalIdIndex);
                            Integer counterId = statement.isNull(counterIdIndex) ? null : Integer.valueOf((int) statement.getLong(counterIdIndex));
                            int gameLevelId = (int) statement.getLong(gameLevelIdIndex);
                            history = new GameLevelHistory(historyGoalId, counterId, gameLevelId, DateConverter.toDate(statement.isNull(eventDateIndex) ? null : statement.getText(eventDateIndex)));
                            // Id is not a constructor argument, so it is assigned on the built
                            // object afterwards.
                            history.id = (int) statement.getLong(idIndex);
                        }
                        return history;
                    } finally {
                        statement.close();
                    }
                }
                case 4: {
                    int goalId = this.id;
                    SQLiteConnection connection = (SQLiteConnection) database;
                    SQLiteStatement statement = connection.prepare("DELETE FROM GameLevelHistory WHERE GoalId =?");
                    try {
                        statement.bindLong(1, (long) goalId);
                        statement.step();
                        // The count is read straight after step on the same connection, before any
                        // other statement runs there, so it belongs to this delete. A goal with
                        // three history rows yields 3, and one with none yields 0.
                        return SQLiteConnectionUtil.getTotalChangedRows(connection);
                    } finally {
                        statement.close();
                    }
                }
                case 5: {
                    int goalId = this.id;
                    // Follows the same single-row pattern as type 0, on the Goal table and keyed
                    // by the goal's Id.
                    SQLiteStatement statement = ((SQLiteConnection) database).prepare("SELECT * FROM Goal WHERE Id =?");
                    try {
                        statement.bindLong(1, (long) goalId);
                        int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Id");
                        int currentCounterIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "CurrentCounterId");
                        int recordCounterIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "RecordCounterId");
                        int goalTypeIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "GoalTypeId");
                        int titleIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Title");
                        int descriptionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Description");
                        int creationDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "CreationDate");
                        int favoriteIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Favorite");
                        int archivedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Archived");
                        // Order is an SQL keyword, which is why type 6 wraps it in backquotes in
                        // its SQL; the name lookup here takes it as plain text.
                        int orderIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Order");
                        int pausedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Paused");
                        int lastMilestoneIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "LastMilestoneNotificationDate");
                        int stoppedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Stopped");
                        Goal goal = null;
                        if (statement.step()) {
                            // CurrentCounterId, RecordCounterId, GoalTypeId and Order are read
                            // without null checks. Title and Description, in contrast, keep SQL
                            // NULL as null.
                            int currentCounterId = (int) statement.getLong(currentCounterIdIndex);
                            int recordCounterId = (int) statement.getLong(recordCounterIdIndex);
                            int goalTypeId = (int) statement.getLong(goalTypeIdIndex);
                            String title = statement.isNull(titleIndex) ? null : statement.getText(titleIndex);
                            Date creationDate = DateConverter.toDate(statement.isNull(creationDateIndex) ? null : statement.getText(creationDateIndex));
                            int order = (int) statement.getLong(orderIndex);
                            // The constructor takes six of the thirteen columns. Id, Description,
                            // the four flags and the milestone date are assigned on the object
                            // after it is built.
                            goal = new Goal(goalTypeId, currentCounterId, recordCounterId, title, creationDate, order);
                            goal.id = (int) statement.getLong(idIndex);
                            goal.description = statement.isNull(descriptionIndex) ? null : statement.getText(descriptionIndex);
                            // Each flag is true for any nonzero stored integer, so 1 and 2 both
                            // read as true and only 0 reads as false.
                            goal.favorite = ((int) statement.getLong(favoriteIndex)) != 0;
                            goal.archived = ((int) statement.getLong(archivedIndex)) != 0;
                            goal.paused = ((int) statement.getLong(pausedIndex)) != 0;
                            goal.lastMilestoneNotificationDate = DateConverter.toDate(statement.isNull(lastMilestoneIndex) ? null : statement.getText(lastMilestoneIndex));
                            goal.stopped = ((int) statement.getLong(stoppedIndex)) != 0;
                        }
                        return goal;
                    } finally {
                        statement.close();
                    }
                }
                case 6: {
                    int offset = this.id;
                    // Ranks goals by higher Favorite first, then Order ascending, then Id
                    // ascending as the final tie breaker, and skips the given number of rows.
                    // Example with goals A (Favorite 1, Order 5), B (Favorite 0, Order 1) and C
                    // (Favorite 0, Order 1, higher Id than B): offset 0 gives A, 1 gives B, 2
                    // gives C, and 3 finds no row and returns null.
                    SQLiteStatement statement = ((SQLiteConnection) database).prepare("SELECT Id FROM Goal ORDER BY Favorite DESC, `Order` ASC, Id ASC LIMIT 1 OFFSET ?");
                    try {
                        // The offset is bound into LIMIT 1 OFFSET ?, so at most one row comes
                        // back.
                        statement.bindLong(1, (long) offset);
                        Integer goalId = null;
                        if (statement.step()) {
                            // The only selected column is read by position 0, and the null check
                            // keeps a NULL Id from being turned into a number.
                            goalId = statement.isNull(0) ? null : Integer.valueOf((int) statement.getLong(0));
                        }
                        return goalId;
                    } finally {
                        statement.close();
                    }
                }
                case 7: {
                    int goalId = this.id;
                    SQLiteConnection connection = (SQLiteConnection) database;
                    // Uses the same delete-and-count steps as type 4, on the Notification table.
                    SQLiteStatement statement = connection.prepare("DELETE FROM Notification WHERE GoalId =?");
                    try {
                        statement.bindLong(1, (long) goalId);
                        statement.step();
                        return SQLiteConnectionUtil.getTotalChangedRows(connection);
                    } finally {
                        statement.close();
                    }
                }
                case 8: {
                    SQLiteConnection connection = (SQLiteConnection) database;
                    GoalWithStartDate goalWithCurrentCounter = null;
                    int goalId = this.id;
                    // The INNER JOIN drops a goal when no Counter row has the Id stored in its
                    // CurrentCounterId, so such a goal yields null just like a missing goal. The
                    // alias startDate carries the counter's StartDate, and recordDaysCount is the
                    // constant 0 written into the SQL.
                    SQLiteStatement statement = connection.prepare("SELECT g.*, c.StartDate AS startDate, 0 AS recordDaysCount FROM Goal g INNER JOIN Counter c ON g.CurrentCounterId = c.Id WHERE g.Id = ?");
                    try {
                        statement.bindLong(1, (long) goalId);
                        int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Id");
                        int currentCounterIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "CurrentCounterId");
                        int recordCounterIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "RecordCounterId");
                        int goalTypeIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "GoalTypeId");
                        int titleIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Title");
                        int descriptionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Description");
                        int creationDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "CreationDate");
                        int favoriteIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Favorite");
                        int archivedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Archived");
                        int orderIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Order");
                        int pausedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Paused");
                        int lastMilestoneIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "LastMilestoneNotificationDate");
                        int stoppedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Stopped");
                        // The two extra columns are found by the aliases given in the SQL, in the
                        // same letter case as written there.
                        int startDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "startDate");
                        int recordDaysCountIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "recordDaysCount");
                        // The goal columns are mapped exactly as in type 5. The wrapper is created
                        // only when a row was found, otherwise the null set above is returned.
                        if (statement.step()) {
                            int currentCounterId = (int) statement.getLong(currentCounterIdIndex);
                            int recordCounterId = (int) statement.getLong(recordCounterIdIndex);
                            int goalTypeId = (int) statement.getLong(goalTypeIdIndex);
                            String title = statement.isNull(titleIndex) ? null : statement.getText(titleIndex);
                            Date creationDate = DateConverter.toDate(statement.isNull(creationDateIndex) ? null : statement.getText(creationDateIndex));
                            int order = (int) statement.getLong(orderIndex);
                            Goal goal = new Goal(goalTypeId, currentCounterId, recordCounterId, title, creationDate, order);
                            goal.id = (int) statement.getLong(idIndex);
                            goal.description = statement.isNull(descriptionIndex) ? null : statement.getText(descriptionIndex);
                            goal.favorite = ((int) statement.getLong(favoriteIndex)) != 0;
                            goal.archived = ((int) statement.getLong(archivedIndex)) != 0;
                            goal.paused = ((int) statement.getLong(pausedIndex)) != 0;
                            goal.lastMilestoneNotificationDate = DateConverter.toDate(statement.isNull(lastMilestoneIndex) ? null : statement.getText(lastMilestoneIndex));
                            goal.stopped = ((int) statement.getLong(stoppedIndex)) != 0;
                            goalWithCurrentCounter = new GoalWithStartDate();
                            goalWithCurrentCounter.startDate = DateConverter.toDate(statement.isNull(startDateIndex) ? null : statement.getText(startDateIndex));
                            // This is always 0 here, since the SQL selects the literal 0 under
                            // this name and nothing in this query counts days.
                            goalWithCurrentCounter.recordDaysCount = (int) statement.getLong(recordDaysCountIndex);
                            goalWithCurrentCounter.goal = goal;
                        }
                        return goalWithCurrentCounter;
                    } finally {
                        statement.close();
                    }
                }
                default: {
                    GoalWithCounters goalWithCounters = null;
                    int goalId = this.id;
                    // Joins Counter twice: cc for the goal's current counter and rc for its record
                    // counter. Each counter column gets a cc_ or rc_ prefix, so columns shared by
                    // the goal and both counters, such as Id and Paused, stay apart by name. Both
                    // joins are INNER, so a goal missing either counter yields no row and null.
                    SQLiteStatement statement = ((SQLiteConnection) database).prepare("SELECT g.*, cc.Id AS cc_Id, cc.GoalId AS cc_GoalId, cc.StartDate AS cc_StartDate, cc.EndDate AS cc_EndDate, cc.Counter AS cc_Counter, cc.Record AS cc_Record, cc.EndComment AS cc_EndComment, cc.Paused AS cc_Paused, cc.Stopped AS cc_Stopped, rc.Id AS rc_Id, rc.GoalId AS rc_GoalId, rc.StartDate AS rc_StartDate, rc.EndDate AS rc_EndDate, rc.Counter AS rc_Counter, rc.Record AS rc_Record, rc.EndComment AS rc_EndComment, rc.Paused AS rc_Paused, rc.Stopped AS rc_Stopped FROM Goal g INNER JOIN Counter cc ON g.CurrentCounterId = cc.Id INNER JOIN Counter rc ON g.RecordCounterId = rc.Id WHERE g.Id =? LIMIT 1");
                    try {
                        statement.bindLong(1, (long) goalId);
                        // Id, Paused and Stopped resolve to the goal's own columns from g.*,
                        // because the counters' columns of the same names appear only under
                        // prefixed aliases.
                        int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Id");
                        int currentCounterIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "CurrentCounterId");
                        int recordCounterIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "RecordCounterId");
                        int goalTypeIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "GoalTypeId");
                        int titleIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Title");
                        int descriptionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Description");
                        int creationDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "CreationDate");
                        int favoriteIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Favorite");
                        int archivedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Archived");
                        int orderIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Order");
                        int pausedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Paused");
                        int lastMilestoneIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "LastMilestoneNotificationDate");
                        int stoppedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Stopped");
                        int ccIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cc_Id");
                        int ccGoalIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cc_GoalId");
                        int ccStartDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cc_StartDate");
                        int ccEndDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cc_EndDate");
                        int ccCounterIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cc_Counter");
                        int ccRecordIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cc_Record");
                        int ccEndCommentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cc_EndComment");
                        int ccPausedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cc_Paused");
                        int ccStoppedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cc_Stopped");
                        int rcIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "rc_Id");
                        int rcGoalIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "rc_GoalId");
                        int rcStartDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "rc_StartDate");
                        int rcEndDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "rc_EndDate");
                        int rcCounterIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "rc_Counter");
                        int rcRecordIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "rc_Record");
                        int rcEndCommentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "rc_EndComment");
                        int rcPausedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "rc_Paused");
                        int rcStoppedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "rc_Stopped");
                        if (statement.step()) {
                            int currentCounterId = (int) statement.getLong(currentCounterIdIndex);
                            int recordCounterId = (int) statement.getLong(recordCounterIdIndex);
                            int goalTypeId = (int) statement.getLong(goalTypeIdIndex);
                            String title = statement.isNull(titleIndex) ? null : statement.getText(titleIndex);
                            Date creationDate = DateConverter.toDate(statement.isNull(creationDateIndex) ? null : statement.getText(creationDateIndex));
                            int order = (int) statement.getLong(orderIndex);
                            Goal goal = new Goal(goalTypeId, currentCounterId, recordCounterId, title, creationDate, order);
                            goal.id = (int) statement.getLong(idIndex);
                            goal.description = statement.isNull(descriptionIndex) ? null : statement.getText(descriptionIndex);
                            goal.favorite = ((int) statement.getLong(favoriteIndex)) != 0;
                            goal.archived = ((int) statement.getLong(archivedIndex)) != 0;
                            goal.paused = ((int) statement.getLong(pausedIndex)) != 0;
                            goal.lastMilestoneNotificationDate = DateConverter.toDate(statement.isNull(lastMilestoneIndex) ? null : statement.getText(lastMilestoneIndex));
                            goal.stopped = ((int) statement.getLong(stoppedIndex)) != 0;
                            // The current counter is built from the cc_ columns with the same
                            // mapping that type 0 uses for a Counter row.
                            Counter currentCounter = new Counter(DateConverter.toDate(statement.isNull(ccStartDateIndex) ? null : statement.getText(ccStartDateIndex)), ((int) statement.getLong(ccRecordIndex)) != 0, ((int) statement.getLong(ccPausedIndex)) != 0);
                            currentCounter.setId((int) statement.getLong(ccIdIndex));
                            currentCounter.setGoalId(statement.isNull(ccGoalIdIndex) ? null : Integer.valueOf((int) statement.getLong(ccGoalIdIndex)));
                            currentCounter.setEndDate(DateConverter.toDate(statement.isNull(ccEndDateIndex) ? null : statement.getText(ccEndDateIndex)));
                            currentCounter.setCounter((int) statement.getLong(ccCounterIndex));
                            currentCounter.setEndComment(statement.isNull(ccEndCommentIndex) ? null : statement.getText(ccEndCommentIndex));
                            currentCounter.setStopped(((int) statement.getLong(ccStoppedIndex)) != 0);
                            // The record counter is built the same way from the rc_ columns. If
                            // both joins hit the same Counter row, the two objects hold equal
                            // values but are separate instances.
                            Counter recordCounter = new Counter(DateConverter.toDate(statement.isNull(rcStartDateIndex) ? null : statement.getText(rcStartDateIndex)), ((int) statement.getLong(rcRecordIndex)) != 0, ((int) statement.getLong(rcPausedIndex)) != 0);
                            recordCounter.setId((int) statement.getLong(rcIdIndex));
                            recordCounter.setGoalId(statement.isNull(rcGoalIdIndex) ? null : Integer.valueOf((int) statement.getLong(rcGoalIdIndex)));
                            recordCounter.setEndDate(DateConverter.toDate(statement.isNull(rcEndDateIndex) ? null : statement.getText(rcEndDateIndex)));
                            recordCounter.setCounter((int) statement.getLong(rcCounterIndex));
                            recordCounter.setEndComment(statement.isNull(rcEndCommentIndex) ? null : statement.getText(rcEndCommentIndex));
                            recordCounter.setStopped(((int) statement.getLong(rcStoppedIndex)) != 0);
                            // The goal and both counters are linked into the wrapper only after
                            // all three are fully built from the same row.
                            GoalWithCounters result = new GoalWithCounters();
                            result.goal = goal;
                            result.currentCounter = currentCounter;
                            result.recordCounter = recordCounter;
                            goalWithCounters = result;
                        }
                        return goalWithCounters;
                    } finally {
                        statement.close();
                    }
                }
            }
        } catch (Throwable thrown) {
            // Checked and unchecked throwables alike leave without being wrapped, so callers see
            // the original exception type.
            throw rethrow(thrown);
        }
    }

    /* Rethrows any throwable without declaring it as checked. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable is thrown as it is. The
        // RuntimeException return type lets the catch above write throw rethrow(thrown) and end
        // that branch for the compiler, though this method never returns normally.
        throw (T) thrown;
    }
}
