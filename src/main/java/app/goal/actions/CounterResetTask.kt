/*
 * Closes a goal's current counter at endDate with its final value and comment, makes it the record
 * when it matches or beats the record, and then opens a fresh counter from endDate. The finished
 * counter is saved before the new one is inserted. The goal is updated last, so it stores the new
 * counter id, the paused flag and endDate together. If the goal is missing, it logs an error and
 * writes nothing.
 */
package app.goal.actions

import app.counter.database.DetailRepository
import app.counter.database.CounterAction
import logging.ErrorLogger
import storage.DbUtil
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase_Impl
import tech.torbevik.dwa.app.architecture.model.room.entities.Counter
import java.util.Date

class CounterResetTask(
    val holder: DetailRepository,
    val goalId: Int,
    val endDate: Date,
    val counterValue: Int,
    val endComment: String?,
    val paused: Boolean,
) : Runnable {
    override fun run() {
        val database = holder.database as AppDatabase
        val item = database.goalDao().getGoal(goalId)
        if (item != null) {
            val currentCounter = database.counterDao().getCounter(item.currentCounterId)!!
            val recordCounter = database.counterDao().getCounter(item.recordCounterId)!!
            currentCounter.endDate = endDate
            currentCounter.counter = counterValue
            // An empty comment is stored as null, so "" becomes null, "x" stays "x" and null stays
            // null.
            currentCounter.endComment = endComment?.let {
                if (it.isEmpty()) null else it
            }
            // A paused counter can't become the record. A tie counts, so 5 against a record of 5
            // wins. The id check stops the record counter from being promoted again.
            val value = !currentCounter.paused
                && recordCounter.id != currentCounter.id
                && currentCounter.counter >= recordCounter.counter
            if (value) {
                currentCounter.record = true
                item.recordCounterId = currentCounter.id
            }
            database.counterDao().update(currentCounter)
            // Start a new counter from the reset date
            val counterDao = database.counterDao()
            val newCounter = Counter(item.id, endDate, paused)
            (DbUtil.execute(counterDao.db as AppDatabase_Impl, false, true, CounterAction(counterDao, newCounter, 1)) as Long).let {
                item.currentCounterId = it.toInt()
            }
            item.paused = paused
            item.endDate = endDate
            database.goalDao().update(item)
        } else {
            ErrorLogger.log("Goal was not found (Reset action)")
        }
    }
}
