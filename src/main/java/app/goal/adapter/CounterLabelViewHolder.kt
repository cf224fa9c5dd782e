/*
 * The text view field starts null and is assigned after construction, not looked up from the view
 * here.
 */
package app.goal.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Header row of the History list (item_counter_label): the goal title. */
class CounterLabelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var textView: TextView? = null
}
