/*
 * Holds the position fixed at creation, and always consumes the long press by returning true, even
 * when the adapter has no callback set.
 */
package app.goal.adapter

import android.view.View

/** Long-press on a goal row: hands the row position to the adapter's long-press callback. */
class PositionLongClickListener(private val position: Int, private val adapter: GoalAdapter) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        adapter.widgetListener?.invoke(position)
        return true
    }
}
