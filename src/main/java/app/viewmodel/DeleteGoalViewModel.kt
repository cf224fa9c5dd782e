/*
 * Pairs a GoalCounterInserter built with 0 with a deleteResult LiveData that holds no value until
 * something sets it.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.goal.actions.GoalCounterInserter

class DeleteGoalViewModel(application: Application) : androidx.lifecycle.AndroidViewModel(application) {

    @JvmField
    val goalResetter: GoalCounterInserter = GoalCounterInserter(application, 0)

    @JvmField
    val deleteResult: MutableLiveData<Any?> = MutableLiveData()

}
