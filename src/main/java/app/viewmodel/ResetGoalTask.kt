package app.viewmodel

import android.util.Log
import androidx.lifecycle.B_2
import app.goal.actions.CounterResetTask
import executors.BackgroundExecutor
import app.counter.database.models.GoalWithCounters
import logging.ErrorLogger
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import java.util.Date

class ResetGoalTask(private val viewModel: ResetGoalViewModel, private val date: Date, private val goalId: Int, private val label: String, private val notify: Boolean, private val result: B_2) : () -> Unit {
    override operator fun invoke() {
        try {
            // With nothing in resetResult the reset is skipped and result gets no value.
            if (viewModel.resetResult.d() !=null) {
                (viewModel.goalRepository.database as AppDatabase).runInTransaction(CounterResetTask(viewModel.goalRepository, (viewModel.resetResult.d()!! as GoalWithCounters).goal.id, date,goalId,label, notify))
                // Uses 1 where ActionTask passes 0, and the same id as the reset step above.
                BackgroundExecutor.execute(CounterLoadTask(viewModel, (viewModel.resetResult.d()!! as GoalWithCounters).goal.id, 1))
                result.h(true)
                Log.i("ResetGoalViewModel", "Goal reset OK.")
            }

        } catch (e: Exception) {
            // Any exception from either step posts false to result.
            ErrorLogger.logError("ResetGoalViewModel", "Error reseting a goal.", e, "Error reseting a goal.", e)
            result.h(false)
        }
    }
}
