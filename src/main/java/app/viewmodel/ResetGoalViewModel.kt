/*
 * Holds a DetailRepository and the resetResult LiveData, which ResetGoalTask reads as a
 * GoalWithCounters to find the goal to reset.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.counter.database.DetailRepository

class ResetGoalViewModel(application: Application) : androidx.lifecycle.AndroidViewModel(application) {

    @JvmField
    val goalRepository: DetailRepository = DetailRepository(application)

    @JvmField
    val resetResult: MutableLiveData<Any?> = MutableLiveData()

}
