/*
 * Holds the database and the insert adapter that InsertListQuery's kind 1 uses for lists of goal
 * types.
 */
package app.counter.database

import androidx.room.RoomDatabase

/** Writes the goal types (its queries run through GoalQueries and InsertListQuery). */
class GoalTypeDao(@JvmField val database: RoomDatabase) {
    @JvmField val insertAdapter = EntityInsertAdapter(4)
}
