package app.viewmodel

import android.app.Application
import androidx.lifecycle.B_2
import app.counter.database.DetailRepository

class ResetGoalViewModel(application: Application) : androidx.lifecycle.AndroidViewModel(application) {

    @JvmField
    val goalRepository: DetailRepository = DetailRepository(application)

    /**
     * ResetGoalTask casts this value to GoalWithCounters; an empty value skips the reset.
     */
    @JvmField
    val resetResult: B_2 = B_2()

}
