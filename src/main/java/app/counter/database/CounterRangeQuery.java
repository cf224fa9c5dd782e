/*
 * Reads the Counter rows of one goal whose EndDate day lies between two given dates, both ends
 * included, or whose EndDate is NULL, and returns them in an ArrayList ordered by Id. The goal id
 * and both dates are fixed at construction, and the connection arrives as the invoke argument.
 */
package app.counter.database;

import androidx.room.util.SQLiteStatementUtil;

import java.util.ArrayList;

import util.DateConverter;
import functions.UnaryFunction;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import tech.torbevik.dwa.app.architecture.model.room.entities.Counter;

/* Loads the counters of a goal that ended within a date range or are still running. */
public final class CounterRangeQuery implements UnaryFunction {

    public final String fromDate;

    public final String toDate;
    public final int goalId;

    public CounterRangeQuery(CounterDao dao, int goalId, String fromDate, String toDate) {
        this.goalId = goalId;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    public final Object invoke(Object database) {
        try {
            int goalId = this.goalId;
            String fromDate = this.fromDate;
            String toDate = this.toDate;
            // DATE() on both sides compares calendar days only, so an EndDate late on the toDate
            // day still matches. The parentheses make the GoalId filter cover both branches of the
            // OR. If fromDate is after toDate, BETWEEN matches nothing and only counters with a
            // NULL EndDate come back.
            SQLiteStatement statement = ((SQLiteConnection) database).prepare("SELECT * FROM Counter WHERE GoalId =? AND ( DATE(EndDate) BETWEEN DATE(?) AND DATE(?) OR EndDate IS NULL ) ORDER BY Id ASC");
            try {
                statement.bindLong(1, (long) goalId);
                statement.bindText(2, fromDate);
                statement.bindText(3, toDate);
                // The indices are resolved by name before the first step, so a missing column
                // throws before any row is read.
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
                while (statement.step()) {
                    // Record and Paused are true for any nonzero stored integer, and a NULL
                    // StartDate reaches DateConverter as null.
                    Counter counter = new Counter(DateConverter.toDate(statement.isNull(startDateIndex) ? null : statement.getText(startDateIndex)), ((int) statement.getLong(recordIndex)) != 0, ((int) statement.getLong(pausedIndex)) != 0);
                    counter.setId((int) statement.getLong(idIndex));
                    // GoalId is kept as Integer so that SQL NULL stays null instead of becoming a
                    // number.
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
        } catch (Throwable thrown) {
            // Any throwable, checked or not, propagates unwrapped, after the finally block has
            // closed the statement.
            throw rethrow(thrown);
        }
    }

    /* Rethrows any throwable without declaring it as checked. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
        // return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
