package app.counter.database;

import function.Unary;
import model.GameLevelHistory;
import sqlite.SqlDatabase;

/**
 * Writes one GameLevelHistory through the dao's insert or update adapter on the given SqlDatabase
 * connection.
 */
public final class InsertTask implements Unary {
   // 0: insert, otherwise: update
   public final int kind;
   public final BackupContentBinding dao;
   public final GameLevelHistory history;

   public InsertTask(BackupContentBinding dao, GameLevelHistory history, int kind) {
      super();
      this.kind = kind;
      this.dao = dao;
      this.history = history;
   }

   @Override
   public final Object invoke(Object connection) {
      int kind = this.kind;
      SqlDatabase database = (SqlDatabase)connection;
      switch (kind) {
         case 0:
            // Insert returns the adapter's result, while the update path always returns null.
            return ((EntityInsertAdapter)this.dao.insertAdapter).s(database, this.history);
         default:
            ((EntityDeleteUpdateAdapter)this.dao.updateAdapter).handle(database, this.history);
            return null;
      }
   }
}
