package app.gamelevel

import android.app.Application
import androidx.lifecycle.B_2
import app.goal.actions.GoalCounterInserter

class LevelViewModel(application: Application) : androidx.lifecycle.a_2() {

    /**
     * Built with 1, where DeleteGoalViewModel builds the same type with 0.
     */
    val goalResetter: GoalCounterInserter = GoalCounterInserter(application, 1)

    val result: B_2 = B_2()

}
