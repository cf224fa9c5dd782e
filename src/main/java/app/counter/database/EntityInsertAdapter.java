/*
 * Gives Room the INSERT OR REPLACE text and the parameter binding for one of six tables, with bind
 * dispatching on kind to a per-type overload. Room prepares the text returned by createQuery and
 * calls bind on it. Each overload must therefore fill placeholders in the same order as the column
 * list of that kind's statement.
 */
package app.counter.database;

import tech.torbevik.dwa.app.architecture.model.room.entities.GoalType;
import tech.torbevik.dwa.app.architecture.model.room.entities.GameLevel;
import tech.torbevik.dwa.app.architecture.model.room.entities.GameLevelHistory;
import tech.torbevik.dwa.app.architecture.model.room.entities.Goal;
import tech.torbevik.dwa.app.architecture.model.room.entities.NotificationType;
import androidx.sqlite.SQLiteStatement;
import tech.torbevik.dwa.app.architecture.model.room.entities.Counter;
import util.DateConverter;

/**
 * Binds one entity to the INSERT OR REPLACE statement chosen by kind. The kinds are 0 Counter, 1
 * GameLevel, 2 GameLevelHistory, 3 Goal, and 4 GoalType. Any other kind
 * means NotificationType.
 */
public final class EntityInsertAdapter extends androidx.room.EntityInsertAdapter<Object> {
   // selects the entity type and its insert statement
   public final int kind;

   /**
    * kind is fixed at construction, so one adapter instance serves a single table.
    */
   public EntityInsertAdapter(int kind) {
      super();
      this.kind = kind;
   }

   public EntityInsertAdapter(int kind, Object owner) {
      super();
      this.kind = kind;
   }

   /**
    * The overload is picked by kind, not by the entity's runtime type, so the cast must match kind
    * or it throws ClassCastException.
    */
   @Override
   public final void bind(SQLiteStatement statement, Object entity) {
      switch (this.kind) {
         case 0:
            bind(statement, (Counter)entity);
            return;
         case 1:
            bind(statement, (GameLevel)entity);
            return;
         case 2:
            bind(statement, (GameLevelHistory)entity);
            return;
         case 3:
            bind(statement, (Goal)entity);
            return;
         case 4:
            bind(statement, (GoalType)entity);
            return;
         default:
            bind(statement, (NotificationType)entity);
      }
   }

   /**
    * Fills all nine columns in the order of the Counter column list; the id goes to index 1, where
    * nullif in the statement turns 0 into NULL.
    */
   private void bind(SQLiteStatement statement, Counter counter) {
      statement.bindLong(1, (long)counter.getId());
      if (counter.getGoalId() == null) {
         statement.bindNull(2);
      } else {
         statement.bindLong(2, (long)counter.getGoalId().intValue());
      }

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
      // One byte variable is reused for each flag, set to 1 for true and 0 for false before it is
      // bound.
      byte flag;
      if (counter.getRecord()) {
         flag = 1;
      } else {
         flag = 0;
      }

      statement.bindLong(6, (long)flag);
      // A null end comment is bound as SQL NULL.
      if (counter.getEndComment() == null) {
         statement.bindNull(7);
      } else {
         statement.bindText(7, counter.getEndComment());
      }

      if (counter.getPaused()) {
         flag = 1;
      } else {
         flag = 0;
      }

      statement.bindLong(8, (long)flag);
      if (counter.getStopped()) {
         flag = 1;
      } else {
         flag = 0;
      }

      statement.bindLong(9, (long)flag);
   }

   /**
    * GameLevel ids are bound as given; its statement has no nullif, so an Id of 0 is written as 0.
    */
   private void bind(SQLiteStatement statement, GameLevel level) {
      statement.bindLong(1, (long)level.id);
      String name = level.name;
      if (name == null) {
         statement.bindNull(2);
      } else {
         statement.bindText(2, name);
      }

      statement.bindLong(3, (long)level.daysCount);
   }

   /**
    * CounterId may be null and is then bound as NULL; goalId and gameLevelId are always bound as
    * numbers.
    */
   private void bind(SQLiteStatement statement, GameLevelHistory history) {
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
   }

   /**
    * Thirteen placeholders follow the Goal column list: nullable text and dates become NULL, flags
    * become 1 or 0, and Order is bound as a number.
    */
   private void bind(SQLiteStatement statement, Goal goal) {
      statement.bindLong(1, (long)goal.id);
      statement.bindLong(2, (long)goal.currentCounterId);
      statement.bindLong(3, (long)goal.recordCounterId);
      statement.bindLong(4, (long)goal.goalTypeId);
      String text = goal.title;
      if (text == null) {
         statement.bindNull(5);
      } else {
         statement.bindText(5, text);
      }

      text = goal.description;
      if (text == null) {
         statement.bindNull(6);
      } else {
         statement.bindText(6, text);
      }

      text = DateConverter.fromDate(goal.creationDate);
      if (text == null) {
         statement.bindNull(7);
      } else {
         statement.bindText(7, text);
      }

      byte flag;
      if (goal.favorite) {
         flag = 1;
      } else {
         flag = 0;
      }

      statement.bindLong(8, (long)flag);
      if (goal.archived) {
         flag = 1;
      } else {
         flag = 0;
      }

      statement.bindLong(9, (long)flag);
      statement.bindLong(10, (long)goal.order);
      if (goal.paused) {
         flag = 1;
      } else {
         flag = 0;
      }

      statement.bindLong(11, (long)flag);
      text = DateConverter.fromDate(goal.lastMilestoneNotificationDate);
      if (text == null) {
         statement.bindNull(12);
      } else {
         statement.bindText(12, text);
      }

      if (goal.stopped) {
         flag = 1;
      } else {
         flag = 0;
      }

      statement.bindLong(13, (long)flag);
   }

   /**
    * GoalType and NotificationType each bind the id and then the name into their two placeholders.
    */
   private void bind(SQLiteStatement statement, GoalType item) {
      statement.bindLong(1, (long)item.id);
      statement.bindText(2, item.name);
   }

   private void bind(SQLiteStatement statement, NotificationType type) {
      statement.bindLong(1, (long)type.id);
      statement.bindText(2, type.name);
   }

   @Override
   public final String createQuery() {
      switch (this.kind) {
         case 0:
            // nullif(?, 0) yields NULL when the bound Id is 0, so an entity whose id is still 0 is
            // written with a NULL Id instead of 0. Any other Id is used as given, and OR REPLACE
            // makes a new row with that same key replace the existing one.
            return "INSERT OR REPLACE INTO `Counter` (`Id`,`GoalId`,`StartDate`,`EndDate`,`Counter`,`Record`,`EndComment`,`Paused`,`Stopped`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
         case 1:
            // GameLevel, GoalType and NotificationType have no nullif, so their Id is always taken
            // literally.
            return "INSERT OR REPLACE INTO `GameLevel` (`Id`,`Name`,`DaysCount`) VALUES (?,?,?)";
         case 2:
            return "INSERT OR REPLACE INTO `GameLevelHistory` (`Id`,`GoalId`,`CounterId`,`GameLevelId`,`EventDate`) VALUES (nullif(?, 0),?,?,?,?)";
         case 3:
            return "INSERT OR REPLACE INTO `Goal` (`Id`,`CurrentCounterId`,`RecordCounterId`,`GoalTypeId`,`Title`,`Description`,`CreationDate`,`Favorite`,`Archived`,`Order`,`Paused`,`LastMilestoneNotificationDate`,`Stopped`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
         case 4:
            return "INSERT OR REPLACE INTO `GoalType` (`Id`,`Name`) VALUES (?,?)";
         default:
            return "INSERT OR REPLACE INTO `NotificationType` (`Id`,`Name`) VALUES (?,?)";
      }
   }
}
