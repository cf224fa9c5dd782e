/*
 * The text view field starts null and is set after construction, not found in the row view here.
 */
package app.goal.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Header row of the Progress list (item_progress_label): the goal title. */
class ProgressLabelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var textView: TextView? = null
}
