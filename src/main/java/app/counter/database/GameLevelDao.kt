/*
 * Holds the database and the insert adapter that InsertListQuery's kind 0 uses for lists of
 * levels.
 */
package app.counter.database

import androidx.room.RoomDatabase

/** Writes the levels (its queries run through GoalQueries and InsertListQuery). */
class GameLevelDao(@JvmField val database: RoomDatabase) {
    @JvmField val insertAdapter = EntityInsertAdapter(1)
}
