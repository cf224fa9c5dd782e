/*
 * The title view is not found from the row view here; the field stays null until something assigns
 * it.
 */
package app.goal.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The goal list's header row (layout item_goal_header). */
class GoalHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var titleView: TextView? = null
}
