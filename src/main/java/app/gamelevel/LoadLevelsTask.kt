/*
 * Posts through postValue, so it may run off the main thread. It takes the database from the view
 * model according to kind, and kind 0 expects levelRepository.target to be an AppDatabase.
 */
package app.gamelevel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.counter.database.models.GoalWithCounters
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Loads a goal and posts the day count its tab measures the list against, or -1 when there is
 * nothing to measure. Kind 0 (Progress tab): the whole days of the running counter (-1 when the goal
 * is missing, paused or has no start date). Kind 1 (History tab): the record, the longest of the
 * record counter and the running counter (-1 when the goal is missing).
 */
class LoadLevelsTask(
    private val viewModel: ViewModel,
    private val goalId: Int,
    private val result: MutableLiveData<Int>,
    private val kind: Int
) : Runnable {

    override fun run() {
        val database = when (kind) {
            0 -> (viewModel as GameLevelViewModel).levelRepository.target as AppDatabase
            else -> (viewModel as TabHistoryViewModel).database
        }
        val goal: GoalWithCounters? = database.goalWithCountersDao().findById(goalId)
        if (goal == null) {
            result.postValue(-1)
            return
        }
        val startDate = goal.currentCounter.startDate
        // DAYS.convert truncates: a start 3 days and 20 hours ago gives 3. A paused goal gives -1
        // even when it has a start date.
        val runningDays = if (startDate == null || goal.goal.paused) -1
        else TimeUnit.DAYS.convert(Calendar.getInstance().time.time - startDate.time, TimeUnit.MILLISECONDS).toInt()
        // For History a running value of -1 never beats a record of 0 or more, so a paused goal
        // shows its record. For example, record 12 and running 5 post 12.
        when (kind) {
            0 -> result.postValue(runningDays)
            else -> result.postValue(maxOf(goal.recordCounter.counter, runningDays))
        }
    }
}
