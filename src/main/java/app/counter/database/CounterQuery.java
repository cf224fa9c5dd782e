/*
 * Reads at most one Counter row for a goal while leaving out one counter id, and turns that row
 * into a Counter object, or returns null when no row matches. invoke is run with a
 * SQLiteConnection, and kind picks one of two SELECT statements. Each statement binds goalId and
 * then excludeId, looks up every column index by name, steps once, and maps the row's columns
 * through DateConverter and setters. The statement is closed in a finally block on both paths, so
 * it is released even when binding, index lookup or reading throws.
 */
package app.counter.database;

import androidx.room.util.SQLiteStatementUtil;

import java.util.Date;

import functions.UnaryFunction;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import tech.torbevik.dwa.app.architecture.model.room.entities.Counter;
import util.DateConverter;

/**
 * Holds only the query's parameters, so invoke can later run against whatever connection it is
 * handed; the object carries no connection of its own.
 */
public final class CounterQuery implements UnaryFunction {
   // 0: latest other counter of the goal by start date; otherwise: highest other non-paused counter
   public final int kind;
   public final int goalId;
   public final int excludeId;

   public CounterQuery(CounterDao dao, int goalId, int excludeId, int kind) {
      super();
      this.kind = kind;
      this.goalId = goalId;
      this.excludeId = excludeId;
   }

   /**
    * Returns the mapped Counter, or null when no row matches; the argument must be a
    * SQLiteConnection or the cast throws ClassCastException.
    */
   @Override
   public Object invoke(Object connection) {
      switch (this.kind) {
         case 0: {
            int goalId = this.goalId;
            int excludeId = this.excludeId;
            // Rows with a NULL GoalId never match GoalId =?, and the row whose Id equals excludeId
            // is always skipped. DESC on the stored StartDate text with LIMIT 1 keeps the greatest
            // value, and SQLite sorts NULL below any value, so a counter with no StartDate is
            // chosen only when no other candidate has one.
            SQLiteStatement statement = ((SQLiteConnection)connection).prepare(
               "SELECT * FROM Counter WHERE GoalId =? AND Id <>? ORDER BY StartDate DESC LIMIT 1"
            );
            Counter result = null;
            try {
               // Parameter indexes are 1-based and follow the placeholder order: goalId fills
               // GoalId =? and excludeId fills Id <>?.
               statement.bindLong(1, (long)goalId);
               statement.bindLong(2, (long)excludeId);
               // Indexes are looked up by column name because the query uses SELECT *; a missing
               // column throws instead of reading the wrong one.
               int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Id");
               int goalIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "GoalId");
               int startDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "StartDate");
               int endDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "EndDate");
               int counterIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Counter");
               int recordIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Record");
               int endCommentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "EndComment");
               int pausedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Paused");
               int stoppedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Stopped");

               // step() is called once; false means no row matched, and result stays null.
               if (statement.step()) {
                  Date startDate = DateConverter.toDate(
                     statement.isNull(startDateIndex) ? null : statement.getText(startDateIndex)
                  );

                  boolean record;
                  // Flags are stored as integers and any nonzero value reads as true, so Paused 1
                  // gives paused = true and 0 gives false.
                  if ((int)statement.getLong(recordIndex) != 0) {
                     record = true;
                  } else {
                     record = false;
                  }

                  boolean paused;
                  if ((int)statement.getLong(pausedIndex) != 0) {
                     paused = true;
                  } else {
                     paused = false;
                  }

                  // Only startDate, record and paused go through the constructor; the other
                  // columns are copied in with setters below.
                  Counter counter = new Counter(startDate, record, paused);
                  counter.setId((int)statement.getLong(idIndex));
                  // A NULL GoalId becomes a null Integer rather than 0.
                  counter.setGoalId(
                     statement.isNull(goalIdIndex) ? null : Integer.valueOf((int)statement.getLong(goalIdIndex))
                  );
                  counter.setEndDate(DateConverter.toDate(
                     statement.isNull(endDateIndex) ? null : statement.getText(endDateIndex)
                  ));
                  counter.setCounter((int)statement.getLong(counterIndex));
                  String endComment;
                  if (statement.isNull(endCommentIndex)) {
                     endComment = null;
                  } else {
                     endComment = statement.getText(endCommentIndex);
                  }

                  counter.setEndComment(endComment);
                  boolean stopped;
                  if ((int)statement.getLong(stoppedIndex) != 0) {
                     stopped = true;
                  } else {
                     stopped = false;
                  }

                  counter.setStopped(stopped);
                  result = counter;
               }
            } finally {
               statement.close();
            }

            return result;
         }
         default: {
            int goalId = this.goalId;
            int excludeId = this.excludeId;
            // Uses the same goal and exclusion filter, but paused counters are left out and the
            // highest Counter value wins. For example, unpaused counters with 3 and 7 and a paused
            // one with 9 yield the row with 7; when several rows share the top value, SQL leaves
            // open which one comes back.
            SQLiteStatement statement = ((SQLiteConnection)connection).prepare(
               "SELECT * FROM Counter WHERE GoalId =? AND Id <>? AND Paused =0 ORDER BY Counter DESC LIMIT 1"
            );
            Counter result;
            try {
               statement.bindLong(1, (long)goalId);
               statement.bindLong(2, (long)excludeId);
               int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Id");
               int goalIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "GoalId");
               int startDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "StartDate");
               int endDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "EndDate");
               int counterIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Counter");
               int recordIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Record");
               int endCommentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "EndComment");
               int pausedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Paused");
               int stoppedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "Stopped");

               if (statement.step()) {
                  Date startDate = DateConverter.toDate(
                     statement.isNull(startDateIndex) ? null : statement.getText(startDateIndex)
                  );

                  boolean record;
                  if ((int)statement.getLong(recordIndex) != 0) {
                     record = true;
                  } else {
                     record = false;
                  }

                  boolean paused;
                  if ((int)statement.getLong(pausedIndex) != 0) {
                     paused = true;
                  } else {
                     paused = false;
                  }

                  result = new Counter(startDate, record, paused);
                  result.setId((int)statement.getLong(idIndex));
                  result.setGoalId(
                     statement.isNull(goalIdIndex) ? null : Integer.valueOf((int)statement.getLong(goalIdIndex))
                  );
                  result.setEndDate(DateConverter.toDate(
                     statement.isNull(endDateIndex) ? null : statement.getText(endDateIndex)
                  ));
                  result.setCounter((int)statement.getLong(counterIndex));
                  result.setEndComment(statement.isNull(endCommentIndex) ? null : statement.getText(endCommentIndex));
                  // Stopped follows the same rule as the other flags, where nonzero means true,
                  // but is mapped inline.
                  result.setStopped((int)statement.getLong(stoppedIndex) != 0);
               } else {
                  // No matching row gives null, as in the first branch.
                  result = null;
               }
            } finally {
               statement.close();
            }

            return result;
         }
      }
   }
}
