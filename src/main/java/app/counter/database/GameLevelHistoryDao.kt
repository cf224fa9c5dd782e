/*
 * Holds the database and the insert and update adapters that other query objects write level
 * history rows through; db simply returns database.
 */
package app.counter.database

import androidx.room.RoomDatabase

/** Writes the levels goals reach (its queries run through GoalCounterQuery and InsertTask). */
class GameLevelHistoryDao(@JvmField val database: RoomDatabase) {
    /** The database, under the name the goal actions and the widget updater read. */
    val db: RoomDatabase get() = database
    @JvmField val insertAdapter = EntityInsertAdapter(2)
    @JvmField val updateAdapter = EntityDeleteUpdateAdapter(2)
}
