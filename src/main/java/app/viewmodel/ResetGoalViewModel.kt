package app.viewmodel

import android.app.Application
import androidx.lifecycle.B_2
import app.counter.database.AboutBinding

class ResetGoalViewModel(application: Application) : androidx.lifecycle.a_2() {

    val goalRepository: AboutBinding = AboutBinding(application)

    /**
     * ResetGoalTask casts this value to GoalWithCounters; an empty value skips the reset.
     */
    val resetResult: B_2 = B_2()

}
