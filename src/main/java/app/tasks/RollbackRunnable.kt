/*
 * Does rollback work for two view models, chosen by kind. Kind 1 points the detail screen's goal
 * back at its earlier counter inside a database transaction, then reloads that goal. Every other
 * kind asks the dispatcher to roll the database back. Outcomes reach result through postValue,
 * which may be called from any thread. Any exception is logged and becomes false.
 */
package app.tasks

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.counter.RollbackResetRunnable
import app.dispatch.Dispatcher
import app.viewmodel.CounterLoadTask
import app.viewmodel.DetailViewModel
import logging.ErrorLogger
import app.counter.database.models.GoalWithCounters
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase

/**
 * Undoes something and posts whether it worked. Kind 1: the goal detail screen's last reset (the goal
 * points at its previous counter again), then the screen's goal is reloaded. Kind 2: the settings
 * screen's database rollback (the copy kept before the last restore).
 */
class RollbackRunnable(
    private val viewModel: ViewModel,
    private val kind: Int,
    private val result: MutableLiveData<in Boolean>
) : Runnable {

    override fun run() {
        when (kind) {
            // When the view model holds no goal, nothing is posted at all, so observers see no
            // change.
            1 -> {
                val detailViewModel = viewModel as DetailViewModel
                try {
                    if (detailViewModel.hasGoal()) {
                        // hasGoal was checked first, so this cast of the goal state is expected to
                        // succeed; if it fails, the catch still posts false.
                        val goalId = (detailViewModel.goalState.value as GoalWithCounters).goal.id
                        (detailViewModel.goalRepository.database as AppDatabase)
                            .runInTransaction(RollbackResetRunnable(goalId, 1, detailViewModel.goalRepository))
                        // The reload runs only after the transaction returns, so it reads the
                        // restored counter; reloading first would show the goal as it was before
                        // the rollback.
                        CounterLoadTask(detailViewModel, goalId, 0).invoke()
                        result.postValue(true)
                        Log.i("DetailViewModel", "Goal reset rolled back.")
                    }
                } catch (e: Exception) {
                    ErrorLogger.logError("DetailViewModel", "Error rolling back a reset.", e, "Error rolling back a reset.", e)
                    result.postValue(false)
                }
            }

            else -> {
                try {
                    // This branch needs an AndroidViewModel. A plain ViewModel throws
                    // ClassCastException here, which is caught and posts false.
                    val application = (viewModel as AndroidViewModel).getApplication<Application>()
                    result.postValue(Dispatcher(13, application).rollbackDB())
                } catch (e: Exception) {
                    ErrorLogger.logError("SettingsViewModel", "Error performing rollbackDB.", e, "Error performing rollbackDB.", e)
                    result.postValue(false)
                }
            }
        }
    }
}
