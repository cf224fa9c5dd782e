/*
 * Exposes a LiveData over the GameLevel table, which Room's invalidation tracker builds from the
 * database reached through a Dispatcher. The init block builds one at construction, and each
 * observeLevels call returns a new one.
 */
package app.gamelevel

import android.app.Application
import app.counter.database.GoalQueries
import app.dispatch.Dispatcher
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase_Impl
import androidx.lifecycle.LiveData

class GameLevelViewModel(application: Application) : androidx.lifecycle.AndroidViewModel(application) {

    val levelRepository: Dispatcher = Dispatcher(application)

    init {
        observeLevels()
    }

    fun observeLevels(): LiveData<Any?> {
        val query = GoalQueries(1)
        return ((levelRepository.target as AppDatabase).gameLevelDao().database as AppDatabase_Impl).invalidationTracker.createLiveData(arrayOf("GameLevel"), false, query)
    }
}
