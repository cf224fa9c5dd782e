/*
 * Both views start null and are assigned after construction rather than found in the row view
 * here.
 */
package app.goal.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A goal row of the widget configure list: the title and the coloured divider. */
class GoalWidgetViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var titleView: TextView? = null
    var dividerView: View? = null
}
