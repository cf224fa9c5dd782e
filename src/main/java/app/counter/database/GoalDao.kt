/*
 * Serves goal reads and writes as blocking Room calls: each method passes a query object to
 * performBlocking and casts the result to the declared type. The number given to GoalQueries or
 * GoalCounterQuery picks the query, so each method's result type depends on that number. Reads run
 * read-only and outside a transaction, while update runs as a write inside one.
 * getAllWithStartDate does not block: it builds observable data from the database's invalidation
 * tracker.
 */
package app.counter.database

import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import app.counter.database.models.GoalWithStartDate
import tech.torbevik.dwa.app.architecture.model.room.entities.Goal

/** Reads and writes goals. */
class GoalDao(@JvmField val database: RoomDatabase) {
    /** The database, under the name the goal actions and the widget updater read. */
    val db: RoomDatabase get() = database
    /**
     * Public fields, so task objects that are handed this dao, such as DeleteUpdateTask, can write
     * through them.
     */
    @JvmField val insertAdapter = EntityInsertAdapter(3)
    @JvmField val deleteAdapter = EntityDeleteUpdateAdapter(3)
    @JvmField val updateAdapter = EntityDeleteUpdateAdapter(4)

    fun getGoal(id: Int): Goal? = performBlocking(database, true, false, GoalCounterQuery(id, 5)) as Goal?

    /** The first goal: favorites first, then by order. */
    fun getCurrent(): Goal? = performBlocking(database, true, false, GoalQueries(5)) as Goal?

    fun update(goal: Goal): Int = performBlocking(database, false, true, DeleteUpdateTask(this, goal, 2)) as Int

    /**
     * Uses the same query class as getGoal, but its kind number makes it yield a
     * GoalWithStartDate.
     */
    fun findWithStartDateById(id: Int): GoalWithStartDate? =
        performBlocking(database, true, false, GoalCounterQuery(id, 8)) as GoalWithStartDate?

    fun getFirstWithStartDate(): GoalWithStartDate? =
        performBlocking(database, true, false, GoalQueries(11)) as GoalWithStartDate?

    @Suppress("UNCHECKED_CAST")
    fun getAllWithStartDateSync(): List<GoalWithStartDate> =
        performBlocking(database, true, false, GoalQueries(10)) as List<GoalWithStartDate>

    /** All goals with their start dates and records, reloaded whenever a goal or counter changes. */
    @Suppress("UNCHECKED_CAST")
    fun getAllWithStartDate(): LiveData<List<GoalWithStartDate>> =
        database.invalidationTracker.createLiveData(arrayOf("Goal", "Counter"), false, GoalQueries(9)) as LiveData<List<GoalWithStartDate>>
}
