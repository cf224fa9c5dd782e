package app.viewmodel

import android.app.Application
import app.counter.database.GoalRepository
import androidx.lifecycle.LiveData
import app.counter.database.models.GoalWithStartDate

class MainViewModel(application: Application) : androidx.lifecycle.AndroidViewModel(application) {

    val goalRepository: GoalRepository = GoalRepository(application)
    /** The same repository under the name MainActivity and ClickDispatcher read. */
    val repository: GoalRepository get() = goalRepository

    /**
     * Set once at construction; ActionTask deletes goals through goalRepository.
     */
    var goals: LiveData<List<GoalWithStartDate>> = goalRepository.getAllGoals()
}
