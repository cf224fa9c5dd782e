/*
 * Supplies Room with the SQL text and parameter binding for deleting or updating one row, with
 * kind choosing the case. Kind 0 deletes a Counter, 1 updates a Counter, 2 updates a
 * GameLevelHistory, 3 deletes a Goal, and any other value updates a Goal. Room prepares the text
 * from createQuery and then calls bind to fill its placeholders, so for each kind the two switches
 * must agree on the entity type and the placeholder order.
 */
package app.counter.database;

import androidx.room.EntityDeleteOrUpdateAdapter;
import tech.torbevik.dwa.app.architecture.model.room.entities.GameLevelHistory;
import tech.torbevik.dwa.app.architecture.model.room.entities.Goal;
import androidx.sqlite.SQLiteStatement;
import tech.torbevik.dwa.app.architecture.model.room.entities.Counter;
import util.DateConverter;

public final class EntityDeleteUpdateAdapter extends EntityDeleteOrUpdateAdapter<Object> {
   // selects the entity type and whether it is deleted or updated
   public final int kind;

   public EntityDeleteUpdateAdapter(int kind) {
      super();
      this.kind = kind;
   }

   public EntityDeleteUpdateAdapter(int kind, Object owner) {
      super();
      this.kind = kind;
   }

   /**
    * Deletes match on the primary key alone, so only the id is bound, into the single placeholder
    * of WHERE `Id` = ?.
    */
   private void bindKey(SQLiteStatement statement, Counter counter) {
      statement.bindLong(1, (long)counter.getId());
   }

   private void bindKey(SQLiteStatement statement, Goal goal) {
      statement.bindLong(1, (long)goal.id);
   }

   /**
    * Placeholders 1 to 9 follow the SET list in createQuery and 10 is the WHERE key, so the id is
    * bound twice. For example, a Counter with id 5 binds 5 at index 1 and at index 10, leaving its
    * key unchanged.
    */
   private void bindUpdate(SQLiteStatement statement, Counter counter) {
      statement.bindLong(1, (long)counter.getId());
      // Nullable values get bindNull instead of a value, so a null GoalId is written as SQL NULL.
      if (counter.getGoalId() == null) {
         statement.bindNull(2);
      } else {
         statement.bindLong(2, (long)counter.getGoalId().intValue());
      }

      // Dates are written as the text DateConverter produces; when that text is null, the column
      // is set to NULL.
      String text = DateConverter.fromDate(counter.getStartDate());
      if (text == null) {
         statement.bindNull(3);
      } else {
         statement.bindText(3, text);
      }

      text = DateConverter.fromDate(counter.getEndDate());
      if (text == null) {
         statement.bindNull(4);
      } else {
         statement.bindText(4, text);
      }

      statement.bindLong(5, (long)counter.getCounter());
      // Booleans are stored as 1 or 0.
      statement.bindLong(6, (long)(counter.getRecord() ? 1 : 0));
      if (counter.getEndComment() == null) {
         statement.bindNull(7);
      } else {
         statement.bindText(7, counter.getEndComment());
      }

      statement.bindLong(8, (long)(counter.getPaused() ? 1 : 0));
      statement.bindLong(9, (long)(counter.getStopped() ? 1 : 0));
      statement.bindLong(10, (long)counter.getId());
   }

   /**
    * There are five SET placeholders plus the WHERE key, so the id goes to index 1 and again to
    * index 6.
    */
   private void bindUpdate(SQLiteStatement statement, GameLevelHistory history) {
      statement.bindLong(1, (long)history.id);
      statement.bindLong(2, (long)history.goalId);
      Integer counterId = history.counterId;
      if (counterId == null) {
         statement.bindNull(3);
      } else {
         statement.bindLong(3, (long)counterId.intValue());
      }

      statement.bindLong(4, (long)history.gameLevelId);
      String text = DateConverter.fromDate(history.eventDate);
      if (text == null) {
         statement.bindNull(5);
      } else {
         statement.bindText(5, text);
      }

      statement.bindLong(6, (long)history.id);
   }

   /**
    * There are thirteen SET placeholders plus the WHERE key, so the id is bound at 1 and at 14.
    * Title, description and both dates may become NULL, while the counter ids and type id are
    * always bound as numbers.
    */
   private void bindUpdate(SQLiteStatement statement, Goal goal) {
      statement.bindLong(1, (long)goal.id);
      statement.bindLong(2, (long)goal.currentCounterId);
      statement.bindLong(3, (long)goal.recordCounterId);
      statement.bindLong(4, (long)goal.goalTypeId);
      String title = goal.title;
      if (title == null) {
         statement.bindNull(5);
      } else {
         statement.bindText(5, title);
      }

      String description = goal.description;
      if (description == null) {
         statement.bindNull(6);
      } else {
         statement.bindText(6, description);
      }

      String text = DateConverter.fromDate(goal.creationDate);
      if (text == null) {
         statement.bindNull(7);
      } else {
         statement.bindText(7, text);
      }

      statement.bindLong(8, (long)(goal.favorite ? 1 : 0));
      statement.bindLong(9, (long)(goal.archived ? 1 : 0));
      statement.bindLong(10, (long)goal.order);
      statement.bindLong(11, (long)(goal.paused ? 1 : 0));
      text = DateConverter.fromDate(goal.lastMilestoneNotificationDate);
      if (text == null) {
         statement.bindNull(12);
      } else {
         statement.bindText(12, text);
      }

      statement.bindLong(13, (long)(goal.stopped ? 1 : 0));
      statement.bindLong(14, (long)goal.id);
   }

   @Override
   public final void bind(SQLiteStatement statement, Object entity) {
      // The cast must match kind; passing a Goal while kind is 1, for instance, throws
      // ClassCastException.
      switch (this.kind) {
         case 0:
            bindKey(statement, (Counter)entity);
            return;
         case 1:
            this.bindUpdate(statement, (Counter)entity);
            return;
         case 2:
            this.bindUpdate(statement, (GameLevelHistory)entity);
            return;
         case 3:
            bindKey(statement, (Goal)entity);
            return;
         default:
            this.bindUpdate(statement, (Goal)entity);
      }
   }

   @Override
   public final String createQuery() {
      String query;
      switch (this.kind) {
         case 0:
            query = "DELETE FROM `Counter` WHERE `Id` = ?";
            break;
         case 1:
            // In SQLite, UPDATE OR ABORT makes a constraint violation stop this statement and undo
            // the changes it made.
            query = "UPDATE OR ABORT `Counter` SET `Id` = ?,`GoalId` = ?,`StartDate` = ?,`EndDate` = ?,`Counter` = ?,`Record` = ?,`EndComment` = ?,`Paused` = ?,`Stopped` = ? WHERE `Id` = ?";
            break;
         case 2:
            query = "UPDATE OR ABORT `GameLevelHistory` SET `Id` = ?,`GoalId` = ?,`CounterId` = ?,`GameLevelId` = ?,`EventDate` = ? WHERE `Id` = ?";
            break;
         case 3:
            query = "DELETE FROM `Goal` WHERE `Id` = ?";
            break;
         default:
            query = "UPDATE OR ABORT `Goal` SET `Id` = ?,`CurrentCounterId` = ?,`RecordCounterId` = ?,`GoalTypeId` = ?,`Title` = ?,`Description` = ?,`CreationDate` = ?,`Favorite` = ?,`Archived` = ?,`Order` = ?,`Paused` = ?,`LastMilestoneNotificationDate` = ?,`Stopped` = ? WHERE `Id` = ?";
      }

      return query;
   }
}
