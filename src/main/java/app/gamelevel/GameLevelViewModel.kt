package app.gamelevel

import android.app.Application
import app.counter.database.GoalQueries
import app.dispatch.Dispatcher
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase_Impl
import x0.z_2

class GameLevelViewModel(application: Application) : androidx.lifecycle.a_2() {

    val levelRepository: Dispatcher = Dispatcher(application)

    init {
        // The value returned here is dropped, so callers must call observeLevels to keep one.
        observeLevels()
    }

    fun observeLevels(): z_2 {
        val query = GoalQueries(1)
        // Watches the GameLevel table, and each call builds a new query.
        return ((levelRepository.database as AppDatabase).gameLevelDao().database as AppDatabase_Impl).g().a(arrayOf("GameLevel"), query)
    }
}
