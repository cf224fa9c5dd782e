package w0

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * ItemTouchHelper.Callback under its short names: f = getMovementFlags, e = onChildDraw. [a] stands
 * for the callback's cached maximum scroll speed (-1 = not measured yet), which the real class keeps
 * to itself.
 */
abstract class p : ItemTouchHelper.Callback() {
    @JvmField
    var a = -1

    abstract fun f(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int

    final override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        f(recyclerView, viewHolder)

    open fun e(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) = super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

    final override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) = e(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
}
