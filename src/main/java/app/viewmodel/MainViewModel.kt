package app.viewmodel

import android.app.Application
import app.counter.database.ActivityStartBinding
import x0.z_2

class MainViewModel(application: Application) : androidx.lifecycle.a_2() {

    val goalRepository: ActivityStartBinding = ActivityStartBinding(application)

    /**
     * Set once at construction; ActionTask deletes goals through goalRepository.
     */
    var goals: z_2 = goalRepository.getAllGoals()
}
