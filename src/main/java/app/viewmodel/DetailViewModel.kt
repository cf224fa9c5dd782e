package app.viewmodel

import android.app.Application
import androidx.lifecycle.B_2
import app.counter.database.AboutBinding

class DetailViewModel(application: Application) : androidx.lifecycle.a_2() {

    val goalRepository: AboutBinding = AboutBinding(application)

    val goalState: B_2 = B_2()

    /**
     * When this is true, ActionTask casts the value to GoalWithCounters.
     */
    fun hasGoal() = goalState.d() != null
}
