/*
 * Keeps a DetailRepository and a goalState LiveData. ActionTask casts goalState to
 * GoalWithCounters only after hasGoal confirms it is non-null.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.counter.database.DetailRepository

class DetailViewModel(application: Application) : androidx.lifecycle.AndroidViewModel(application) {

    @JvmField
    val goalRepository: DetailRepository = DetailRepository(application)

    @JvmField
    val goalState: MutableLiveData<Any?> = MutableLiveData()

    fun hasGoal() = goalState.value != null
}
