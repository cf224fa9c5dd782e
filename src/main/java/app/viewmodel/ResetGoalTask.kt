/*
 * Resets the goal held in resetResult inside a Room transaction, then queues a counter reload on
 * BackgroundExecutor and posts true. Any exception is logged and posted as false.
 */
package app.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.goal.actions.CounterResetTask
import executors.BackgroundExecutor
import app.counter.database.models.GoalWithCounters
import logging.ErrorLogger
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import java.util.Date

class ResetGoalTask(private val viewModel: ResetGoalViewModel, private val date: Date, private val goalId: Int, private val label: String, private val notify: Boolean, private val result: MutableLiveData<Boolean>) : () -> Unit {
    override operator fun invoke() {
        try {
            // With no loaded goal nothing happens and result gets no value. The id given to
            // CounterResetTask comes from resetResult, separately from the goalId field that is
            // also passed.
            if (viewModel.resetResult.value !=null) {
                (viewModel.goalRepository.database as AppDatabase).runInTransaction(CounterResetTask(viewModel.goalRepository, (viewModel.resetResult.value!! as GoalWithCounters).goal.id, date,goalId,label, notify))
                BackgroundExecutor.execute(CounterLoadTask(viewModel, (viewModel.resetResult.value!! as GoalWithCounters).goal.id, 1))
                result.postValue(true)
                Log.i("ResetGoalViewModel", "Goal reset OK.")
            }

        } catch (e: Exception) {
            ErrorLogger.logError("ResetGoalViewModel", "Error reseting a goal.", e, "Error reseting a goal.", e)
            result.postValue(false)
        }
    }
}
