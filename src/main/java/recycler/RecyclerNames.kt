/*
 * Thin wrappers that expose a RecyclerView state's item count, a layout manager's child count, and
 * a child view's layout position.
 */
package recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView's state, with its item count. */
class RecyclerState(val state: RecyclerView.State) {
    fun countItems(): Int = state.itemCount
}

/** A RecyclerView layout manager, with its child count and a child's layout position. */
class RecyclerLayoutManager(val layoutManager: RecyclerView.LayoutManager) {
    fun countChildren(): Int = layoutManager.childCount

    companion object {
        /**
         * The child's layout params must be RecyclerView.LayoutParams, otherwise the cast throws
         * ClassCastException.
         */
        @JvmStatic
        fun positionOf(child: View): Int = (child.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
    }
}
