/*
 * Receives each goal list from the Observer callback and passes it to the selection activity's
 * showGoals; kinds 0 and 1 behave the same.
 */
package app.widget

import androidx.lifecycle.Observer
import app.counter.database.models.GoalWithStartDate
import tech.torbevik.dwa.app.architecture.ui.widgets.WidgetGoalSelectionActivity

class WidgetGoalListObserver : Observer<Any> {
    val kind: Int
    val activity: WidgetGoalSelectionActivity

    constructor(activity: WidgetGoalSelectionActivity, kind: Int) {
        this.activity = activity
        this.kind = kind
    }

    override fun onChanged(items: Any) {
        @Suppress("UNCHECKED_CAST")
        val list = items as List<GoalWithStartDate>
        if (this.kind == 0) {
            val defaultResult: Int = WidgetGoalSelectionActivity.defaultResult
            this.activity.showGoals(list)
        } else {
            val defaultResult: Int = WidgetGoalSelectionActivity.defaultResult
            this.activity.showGoals(list)
        }
    }
}
