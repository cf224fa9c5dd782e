package app.viewmodel

import android.app.Application
import app.counter.database.ActivityStartBinding
import x0.z_2

class HomeViewModel(application: Application) : androidx.lifecycle.a_2() {

    val goalRepository: ActivityStartBinding = ActivityStartBinding(application)

    /**
     * Same setup as MainViewModel: read at construction, reassignable afterwards.
     */
    var goals: z_2 = goalRepository.getAllGoals()
}
