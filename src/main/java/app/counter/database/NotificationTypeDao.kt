/*
 * Holds the database and the insert adapter that InsertListQuery uses in its else branch for lists
 * of notification types.
 */
package app.counter.database

import androidx.room.RoomDatabase

/** Writes the notification types (its queries run through GoalQueries and InsertListQuery). */
class NotificationTypeDao(@JvmField val database: RoomDatabase) {
    @JvmField val insertAdapter = EntityInsertAdapter(5)
}
