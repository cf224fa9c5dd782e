/*
 * Chosen at construction by kind, the Goal write happens only when invoke is called with a
 * SQLiteConnection. The casts require the dao's adapter fields to hold this package's adapter
 * classes.
 */
package app.counter.database;

import functions.UnaryFunction;
import tech.torbevik.dwa.app.architecture.model.room.entities.Goal;
import androidx.sqlite.SQLiteConnection;

/**
 * Writes one Goal through the GoalDao adapter that kind picks, on the given SQLiteConnection
 * connection.
 */
public final class DeleteUpdateTask implements UnaryFunction {
   // 0: delete, 1: insert, otherwise: update
   public final int kind;
   public final GoalDao dao;
   public final Goal goal;

   public DeleteUpdateTask(GoalDao dao, Goal goal, int kind) {
      super();
      this.kind = kind;
      this.dao = dao;
      this.goal = goal;
   }

   @Override
   public final Object invoke(Object connection) {
      int kind = this.kind;
      SQLiteConnection database = (SQLiteConnection)connection;
      switch (kind) {
         // Delete discards the adapter's result and returns null.
         case 0:
            ((EntityDeleteUpdateAdapter)this.dao.deleteAdapter).handle(database, this.goal);
            return null;
         case 1:
            // Insert returns the id produced by insertAndReturnId, boxed as the Object result.
            return ((EntityInsertAdapter)this.dao.insertAdapter).insertAndReturnId(database, this.goal);
         default:
            // Update returns handle's boxed result, which in Room is the number of rows changed.
            return ((EntityDeleteUpdateAdapter)this.dao.updateAdapter).handle(database, this.goal);
      }
   }
}
