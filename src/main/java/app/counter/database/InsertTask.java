/*
 * Defers a single GameLevelHistory write until invoke receives a SQLiteConnection. The casts
 * require the dao's adapter fields to be this package's adapter classes.
 */
package app.counter.database;

import functions.UnaryFunction;
import tech.torbevik.dwa.app.architecture.model.room.entities.GameLevelHistory;
import androidx.sqlite.SQLiteConnection;

/**
 * Writes one GameLevelHistory through the dao's insert or update adapter on the given SQLiteConnection
 * connection.
 */
public final class InsertTask implements UnaryFunction {
   // 0: insert, otherwise: update
   public final int kind;
   public final GameLevelHistoryDao dao;
   public final GameLevelHistory history;

   public InsertTask(GameLevelHistoryDao dao, GameLevelHistory history, int kind) {
      super();
      this.kind = kind;
      this.dao = dao;
      this.history = history;
   }

   @Override
   public final Object invoke(Object connection) {
      int kind = this.kind;
      SQLiteConnection database = (SQLiteConnection)connection;
      switch (kind) {
         case 0:
            // Insert returns the id from insertAndReturnId, boxed as the result.
            return ((EntityInsertAdapter)this.dao.insertAdapter).insertAndReturnId(database, this.history);
         default:
            ((EntityDeleteUpdateAdapter)this.dao.updateAdapter).handle(database, this.history);
            // Update discards handle's result and returns null, so callers get no row count from
            // this path.
            return null;
      }
   }
}
