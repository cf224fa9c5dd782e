package app.gamelevel

import android.app.Application
import androidx.lifecycle.B_2
import app.goal.actions.GoalCounterInserter

class LevelViewModel(application: Application) : androidx.lifecycle.AndroidViewModel(application) {

    /**
     * Built with 1, where DeleteGoalViewModel builds the same type with 0.
     */
    @JvmField
    val goalResetter: GoalCounterInserter = GoalCounterInserter(application, 1)

    @JvmField
    val result: B_2 = B_2()

}
