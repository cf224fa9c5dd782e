/*
 * Picks one operation by the ViewModel's concrete type and runs it on the calling thread: saving a
 * backup to a Uri, resetting the detail goal at a Date, or running a DispatchRunnable for a Goal.
 * Any exception from the operation is logged through ErrorLogger and reported as false.
 */
package app.viewmodel

import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.counter.DispatchRunnable
import app.goal.actions.CounterActionTask
import executors.BackgroundExecutor
import tech.torbevik.dwa.app.architecture.model.room.entities.Goal
import app.counter.database.models.GoalWithCounters
import logging.ErrorLogger
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import java.util.Date

// Runs the pending work of the given view model and posts whether it succeeded to result.
class ActionTask(private val viewModel: androidx.lifecycle.ViewModel, private val argument: Any, private val result: MutableLiveData<Boolean>) : () -> Unit {
    /**
     * A ViewModel of any other type matches no branch, so nothing runs and result is never posted.
     * Using postValue lets invoke run off the main thread.
     */
    override operator fun invoke() {
        when (viewModel) {
            is BackupViewModel -> {
                // The cast comes before the try, as in each branch, so an argument of the wrong
                // type throws out of invoke instead of posting false.
                val uri = argument as Uri
                try {
                    result.postValue(viewModel.backupManager.saveUserBackup(uri))
                } catch (e: Exception) {
                    ErrorLogger.logError("BackupRestoreVM", "Error performing saveUserBackup.", e, "Error performing saveUserBackup.", e)
                    result.postValue(false)
                }
            }
            is DetailViewModel -> {
                val currentDate = argument as Date
                try {
                    // Without a loaded goal this branch does nothing and posts nothing.
                    if (viewModel.hasGoal()) {
                        (viewModel.goalRepository.database as AppDatabase).runInTransaction(CounterActionTask((viewModel.goalState.value!! as GoalWithCounters).goal.id, 0, viewModel.goalRepository, currentDate))
                        // This line is reached only after the transaction returns normally. A
                        // throw inside the transaction rolls it back, skips this reload and posts
                        // false.
                        BackgroundExecutor.execute(CounterLoadTask(viewModel, (viewModel.goalState.value!! as GoalWithCounters).goal.id, 0))
                        result.postValue(true)
                        Log.i("DetailViewModel", "Goal reset OK.")
                    }
                } catch (e: Exception) {
                    ErrorLogger.logError("DetailViewModel", "Error reseting a goal.", e, "Error reseting a goal.", e)
                    result.postValue(false)
                }
            }
            is MainViewModel -> {
                val goal = argument as Goal
                try {
                    (viewModel.goalRepository.database as AppDatabase).runInTransaction(DispatchRunnable(viewModel.goalRepository, 2, goal))
                    result.postValue(true)
                    Log.i("MainViewModel", "Goal deleted.")
                } catch (e: Exception) {
                    ErrorLogger.logError("MainViewModel", "Error deleting a goal.", e, "Error deleting a goal.", e)
                    result.postValue(false)
                }
            }
        }
    }
}
