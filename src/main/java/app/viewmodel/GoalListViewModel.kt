package app.viewmodel

import android.app.Application
import app.counter.database.GoalQueries
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase_Impl
import x0.z_2

class GoalListViewModel(application: Application) : androidx.lifecycle.a_2() {

    /**
     * Watches the Goal table; a null from getInstance throws here during construction.
     */
    val goals: z_2 = (AppDatabase.getInstance(application)!!.goalDao().database as AppDatabase_Impl).g().a(arrayOf("Goal"), GoalQueries(3))
}
