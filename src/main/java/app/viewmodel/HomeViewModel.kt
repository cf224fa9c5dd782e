/*
 * Takes the getAllGoals LiveData from a new GoalRepository at construction. Because goals is a
 * var, observers already attached keep following the old LiveData if it is replaced.
 */
package app.viewmodel

import android.app.Application
import app.counter.database.GoalRepository
import androidx.lifecycle.LiveData
import app.counter.database.models.GoalWithStartDate

class HomeViewModel(application: Application) : androidx.lifecycle.AndroidViewModel(application) {

    val goalRepository: GoalRepository = GoalRepository(application)

    var goals: LiveData<List<GoalWithStartDate>> = goalRepository.getAllGoals()
}
