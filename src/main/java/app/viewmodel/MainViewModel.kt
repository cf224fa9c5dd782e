/*
 * Loads all goals through a GoalRepository at construction. ActionTask uses that repository's
 * database to run a DispatchRunnable in a transaction.
 */
package app.viewmodel

import android.app.Application
import app.counter.database.GoalRepository
import androidx.lifecycle.LiveData
import app.counter.database.models.GoalWithStartDate

class MainViewModel(application: Application) : androidx.lifecycle.AndroidViewModel(application) {

    val goalRepository: GoalRepository = GoalRepository(application)

    var goals: LiveData<List<GoalWithStartDate>> = goalRepository.getAllGoals()
}
