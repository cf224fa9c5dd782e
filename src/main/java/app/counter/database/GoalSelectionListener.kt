/*
 * A function object the list calls with the tapped row's item; invoke forwards the RecyclerView's
 * context and the item's goal to the activity's selectGoal.
 */
package app.counter.database

import androidx.recyclerview.widget.RecyclerView
import app.counter.database.models.GoalWithStartDate
import tech.torbevik.dwa.app.architecture.ui.widgets.WidgetGoalSelectionActivity

/** A tap on a goal of the widget configure list chooses that goal for the widget. */
class GoalSelectionListener(
    val activity: WidgetGoalSelectionActivity,
    val kind: Int,
    val recyclerView: RecyclerView
) : (GoalWithStartDate) -> Unit {
    override fun invoke(item: GoalWithStartDate) {
        activity.selectGoal(recyclerView.context, item.goal)
    }
}
