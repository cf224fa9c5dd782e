package app.viewmodel

import android.app.Application
import androidx.lifecycle.B_2
import app.goal.actions.GoalCounterInserter

class DeleteGoalViewModel(application: Application) : androidx.lifecycle.AndroidViewModel(application) {

    /**
     * Built with 0, where LevelViewModel builds the same type with 1.
     */
    @JvmField
    val goalResetter: GoalCounterInserter = GoalCounterInserter(application, 0)

    @JvmField
    val deleteResult: B_2 = B_2()

}
