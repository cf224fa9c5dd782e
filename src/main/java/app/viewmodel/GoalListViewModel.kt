/*
 * Exposes a Room LiveData that reruns GoalQueries(3), outside a transaction, whenever the Goal
 * table changes while observed. The result of getInstance is asserted non-null.
 */
package app.viewmodel

import android.app.Application
import app.counter.database.GoalQueries
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase_Impl
import androidx.lifecycle.LiveData

class GoalListViewModel(application: Application) : androidx.lifecycle.AndroidViewModel(application) {

    val goals: LiveData<Any?> = (AppDatabase.getInstance(application)!!.goalDao().database as AppDatabase_Impl).invalidationTracker.createLiveData(arrayOf("Goal"), false, GoalQueries(3))
}
