/*
 * Both methods run read-only blocking Room queries and cast the result: findById selects by goal
 * id through GoalCounterQuery, and getCurrent takes the current goal through GoalQueries.
 */
package app.counter.database

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import app.counter.database.models.GoalWithCounters

/** Reads goals together with their current and record counters. */
class GoalWithCountersDao(@JvmField val database: RoomDatabase) {
    fun findById(goalId: Int): GoalWithCounters? =
        performBlocking(database, true, false, GoalCounterQuery(goalId, 9)) as GoalWithCounters?

    fun getCurrent(): GoalWithCounters? = performBlocking(database, true, false, GoalQueries(12)) as GoalWithCounters?
}
