/*
 * Takes the app database instance once at construction and returns the counter-list LiveData for a
 * given goal. LoadLevelsTask kind 1 reads through the same database field.
 */
package app.gamelevel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import tech.torbevik.dwa.app.architecture.model.room.entities.Counter

/** The History tab's data: the goal's counters, newest first, followed as they change. */
class TabHistoryViewModel(application: Application, val goalId: Int) : AndroidViewModel(application) {

    val database: AppDatabase = AppDatabase.getInstance(application)

    fun observeHistory(goalId: Int): LiveData<List<Counter>> = database.counterDao().getCountersByGoalId(goalId)
}
