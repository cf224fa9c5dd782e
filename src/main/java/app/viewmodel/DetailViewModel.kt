package app.viewmodel

import android.app.Application
import androidx.lifecycle.B_2
import app.counter.database.DetailRepository

class DetailViewModel(application: Application) : androidx.lifecycle.AndroidViewModel(application) {

    @JvmField
    val goalRepository: DetailRepository = DetailRepository(application)

    @JvmField
    val goalState: B_2 = B_2()

    /**
     * When this is true, ActionTask casts the value to GoalWithCounters.
     */
    fun hasGoal() = goalState.d() != null
}
