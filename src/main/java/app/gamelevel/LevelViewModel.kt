/*
 * Holds a GoalCounterInserter built with 1 and a result LiveData that stays empty until something
 * sets it.
 */
package app.gamelevel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.goal.actions.GoalCounterInserter

class LevelViewModel(application: Application) : androidx.lifecycle.AndroidViewModel(application) {

    @JvmField
    val goalResetter: GoalCounterInserter = GoalCounterInserter(application, 1)

    @JvmField
    val result: MutableLiveData<Any?> = MutableLiveData()

}
