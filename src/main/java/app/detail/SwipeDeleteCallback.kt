/*
 * Lets rows of MainActivity's list be swiped left, except the row at adapter position 0, and never
 * dragged. While a row moves, onChildDraw fills the strip it uncovers and places the icon centred
 * vertically, with a right margin equal to its top gap. For a cancelled swipe it clears that strip
 * instead. Both paths end in super.onChildDraw, which moves the row by dX.
 */
package app.detail

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.ui.MainActivity

/**
 * Paints a red background and a delete icon behind a row as it is swiped left; a finished swipe asks
 * whether to delete the goal.
 */
class SwipeDeleteCallback(val activity: MainActivity) : ItemTouchHelper.Callback() {
    /**
     * 4 is the value of ItemTouchHelper.LEFT.
     */
    var swipeFlags = 4 // swipe to the left

    /**
     * The icon size is read once here and reused for every frame drawn.
     */
    val deleteIcon: Drawable? = ContextCompat.getDrawable(activity, R.drawable.ic_delete_white_24dp)
    val iconWidth = deleteIcon?.intrinsicWidth
    val iconHeight = deleteIcon?.intrinsicHeight
    val background = ColorDrawable()
    val backgroundColor = Color.parseColor("#f44336")
    /**
     * The CLEAR mode erases every pixel the rect covers.
     */
    val clearPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val adapterPosition = viewHolder.bindingAdapterPosition

        // Returning 0 gives the first row no movement at all.
        if (adapterPosition == 0) {
            // Disable swipe
            return 0
        }
        // The first byte holds the idle flags and the second byte the swipe flags, with drag flags
        // in the third. For 4 this gives 4 or 1024 = 1028: left in the idle and swipe bytes, and
        // no drag.
        return swipeFlags or (swipeFlags shl 8)
    }

    /**
     * No drag flags are set above, so reordering never starts.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    // The dialog's cancel path redraws the list, which brings the swiped row back.
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // This passes the row's current adapter position, read when the swipe ends.
        activity.askForGoalToDelete(viewHolder.bindingAdapterPosition)
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView: View = viewHolder.itemView
        val itemHeight: Int = itemView.bottom - itemView.top
        // A dX of 0 with no finger down means the row has settled back after a swipe was
        // abandoned.
        val isCanceled = dX == 0f && !isCurrentlyActive
        if (isCanceled) {
            c.drawRect(
                itemView.right + dX,
                itemView.top.toFloat(),
                itemView.right.toFloat(),
                itemView.bottom.toFloat(),
                clearPaint
            )
            // super still applies the row's translation, and the return skips the red drawing.
            super.onChildDraw(
                c,
                recyclerView, viewHolder, dX, dY,
                actionState, isCurrentlyActive
            )
            return
        }

        // Draw the red delete background
        background.color = backgroundColor
        background.setBounds(
            itemView.right + dX.toInt(),
            itemView.top, itemView.right, itemView.bottom
        )
        background.draw(c)

        // Calculate position of delete icon
        val deleteIconTop = itemView.top + (itemHeight - iconHeight!!) / 2
        val deleteIconMargin = (itemHeight - iconHeight) / 2
        val deleteIconLeft: Int = itemView.right - deleteIconMargin - iconWidth!!
        val deleteIconRight = itemView.right - deleteIconMargin
        val deleteIconBottom = deleteIconTop + iconHeight

        // Draw the delete icon
        deleteIcon?.setBounds(
            deleteIconLeft, deleteIconTop,
            deleteIconRight, deleteIconBottom
        )
        deleteIcon?.draw(c)
        // super moves the row by dX after the background and icon are drawn.
        super.onChildDraw(
            c, recyclerView, viewHolder, dX, dY,
            actionState, isCurrentlyActive
        )
    }
}
