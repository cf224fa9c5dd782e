package app.goal.adapter

import android.view.View
import android.widget.TextView
import w0.c0_2

/** The goal list's header row (layout item_goal_header). */
class GoalHeaderViewHolder(view: View) : c0_2(view) {
    var titleView: TextView? = null
}
