/*
 * Runs counter queries and writes against the Room database. One-shot reads and updates go through
 * performBlocking, which waits for the result, while getCountersByGoalId returns LiveData that the
 * invalidation tracker refreshes when the Counter table changes. GoalCounterQuery's second
 * argument picks the query: 0 for a counter by id, 9 for a goal with its counters and 1 for a
 * goal's counter list.
 */
package app.counter.database

import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import app.counter.database.models.GoalWithCounters
import tech.torbevik.dwa.app.architecture.model.room.entities.Counter

/** Reads and writes the runs (counters) of goals. */
class CounterDao(@JvmField val database: RoomDatabase) {
    /** The database, under the name the goal actions and the widget updater read. */
    val db: RoomDatabase get() = database
    @JvmField val insertAdapter = EntityInsertAdapter(0)
    @JvmField val updateAdapter = EntityDeleteUpdateAdapter(1)
    @JvmField val deleteAdapter = EntityDeleteUpdateAdapter(0)

    fun getCounter(id: Int): Counter? = performBlocking(database, true, false, GoalCounterQuery(id, 0)) as Counter?

    /** The goal with its current and record counters, as the detail, reset and record screens load it. */
    fun getByGoalId(goalId: Int): GoalWithCounters? = performBlocking(database, true, false, GoalCounterQuery(goalId, 9)) as GoalWithCounters?

    fun update(counter: Counter) {
        // Action kind 0 is the update; the rollback's delete uses kind 2.
        performBlocking(database, false, true, CounterAction(this, counter, 0))
    }

    /** The goal's counters, latest start first, reloaded whenever a counter changes. */
    @Suppress("UNCHECKED_CAST")
    fun getCountersByGoalId(goalId: Int): LiveData<List<Counter>> =
        database.invalidationTracker.createLiveData(arrayOf("Counter"), false, GoalCounterQuery(goalId, 1)) as LiveData<List<Counter>>
}
