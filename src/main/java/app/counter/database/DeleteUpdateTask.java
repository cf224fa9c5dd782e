package app.counter.database;

import function.Unary;
import model.Goal;
import sqlite.SqlDatabase;

/**
 * Writes one Goal through the DetailDao adapter that kind picks, on the given SqlDatabase
 * connection.
 */
public final class DeleteUpdateTask implements Unary {
   // 0: delete, 1: insert, otherwise: update
   public final int kind;
   public final DetailDao dao;
   public final Goal goal;

   public DeleteUpdateTask(DetailDao dao, Goal goal, int kind) {
      super();
      this.kind = kind;
      this.dao = dao;
      this.goal = goal;
   }

   @Override
   public final Object invoke(Object connection) {
      int kind = this.kind;
      SqlDatabase database = (SqlDatabase)connection;
      switch (kind) {
         // Delete always returns null. Insert and update return their adapter's result.
         case 0:
            ((EntityDeleteUpdateAdapter)this.dao.deleteAdapter).handle(database, this.goal);
            return null;
         case 1:
            return ((EntityInsertAdapter)this.dao.insertAdapter).s(database, this.goal);
         default:
            return ((EntityDeleteUpdateAdapter)this.dao.updateAdapter).handle(database, this.goal);
      }
   }
}
