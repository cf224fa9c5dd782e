package app.counter.database

import androidx.room.RoomDatabase

/** The notifications' table (its delete runs through GoalCounterQuery). */
class NotificationDao(@JvmField val database: RoomDatabase)
