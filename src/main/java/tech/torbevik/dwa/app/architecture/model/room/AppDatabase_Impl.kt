/*
 * The concrete database class Room instantiates. It supplies the schema delegate, an invalidation
 * tracker over the table list, table clearing, and one lazily created DAO per accessor. The schema
 * delegate receives this instance and starts change tracking through initInvalidationTracker once
 * a connection opens.
 */
package tech.torbevik.dwa.app.architecture.model.room

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.sqlite.SQLiteConnection
import app.counter.database.CounterDao
import app.counter.database.GameLevelDao
import app.counter.database.GameLevelHistoryDao
import app.counter.database.GoalDao
import app.counter.database.GoalTypeDao
import app.counter.database.GoalWithCountersDao
import app.counter.database.NotificationDao
import app.counter.database.NotificationTypeDao
import app.database.AppDatabaseSchemaDelegate

/** What Room's compiler would generate for AppDatabase; Room finds it by this name. */
class AppDatabase_Impl : AppDatabase() {
    /**
     * Each DAO is created on first request and reused after that; lazy's default synchronized mode
     * creates each one only once, even under concurrent calls.
     */
    private val goalDao by lazy { GoalDao(this) }
    private val counterDao by lazy { CounterDao(this) }
    private val historyDao by lazy { GameLevelHistoryDao(this) }
    private val gameLevelDao by lazy { GameLevelDao(this) }
    private val goalTypeDao by lazy { GoalTypeDao(this) }
    private val notificationTypeDao by lazy { NotificationTypeDao(this) }
    private val goalWithCountersDao by lazy { GoalWithCountersDao(this) }
    private val notificationDao by lazy { NotificationDao(this) }

    override fun createOpenDelegate(): RoomOpenDelegate = AppDatabaseSchemaDelegate(this)

    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap(0), HashMap(0), *TABLES)

    /**
     * Empties every table named in TABLES.
     */
    override fun clearAllTables() = performClear(true, *TABLES)

    /** Lets the schema delegate start change tracking when a connection opens. */
    fun initInvalidationTracker(connection: SQLiteConnection) = internalInitInvalidationTracker(connection)

    override fun goalDao(): GoalDao = goalDao
    override fun counterDao(): CounterDao = counterDao
    override fun historyDao(): GameLevelHistoryDao = historyDao
    override fun gameLevelDao(): GameLevelDao = gameLevelDao
    override fun focusItemDao(): GoalTypeDao = goalTypeDao
    override fun notificationTypeDao(): NotificationTypeDao = notificationTypeDao
    override fun goalWithCountersDao(): GoalWithCountersDao = goalWithCountersDao
    override fun notificationDao(): NotificationDao = notificationDao

    private companion object {
        /**
         * These names must match the schema's tables exactly. The same list feeds both change
         * tracking and clearing, so a table left out escapes both.
         */
        val TABLES = arrayOf("Counter", "GameLevel", "GameLevelHistory", "Goal", "GoalType", "Notification", "NotificationType", "Note")
    }
}
