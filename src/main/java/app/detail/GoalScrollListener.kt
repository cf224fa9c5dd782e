package app.detail

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min
import tech.torbevik.dwa.app.architecture.ui.MainActivity

/**
 * Kind 0 dismisses the activity's snackbar on a downward scroll. Any other kind updates the
 * FastScrollerState from the current scroll offsets.
 */
class GoalScrollListener(val kind: Int, val target: Any) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            0 -> {
                // main
                if (dy > 0 && (target as MainActivity).snackbar!!.isShown) {
                    (target as MainActivity).snackbar!!.dismiss()
                }
            }
            else -> {
                // fast scroller
                val helper = (target) as FastScrollerState
                val currentOffsetX = recyclerView.computeHorizontalScrollOffset()
                val currentOffsetY = recyclerView.computeVerticalScrollOffset()
                val verticalRange = helper.recyclerView.computeVerticalScrollRange()
                val hiddenRange = verticalRange - helper.recyclerViewHeight
                // Each axis is active only when its range exceeds the list's height or width, and
                // that value is at least helper.scrollbarMinimumRange.
                helper.needVerticalScrollbar = hiddenRange > 0 && helper.recyclerViewHeight >= helper.scrollbarMinimumRange
                val horizontalRange = helper.recyclerView.computeHorizontalScrollRange()
                val hiddenRangeX = horizontalRange - helper.recyclerViewWidth
                helper.needHorizontalScrollbar = hiddenRangeX > 0 && helper.recyclerViewWidth >= helper.scrollbarMinimumRange

                if (!helper.needVerticalScrollbar && !helper.needHorizontalScrollbar) {
                    // Nothing to do. Hide the scrollbars.
                    if (helper.state != 0) {
                        helper.setState(0)
                    }
                    return
                }
                if (helper.needVerticalScrollbar) {
                    // Update y offsets
                    val verticalPos = (helper.recyclerViewHeight.toFloat() / 2.0f + currentOffsetY.toFloat()) * helper.recyclerViewHeight.toFloat() / verticalRange.toFloat()
                    helper.verticalThumbCenterY = verticalPos.toInt()
                    helper.verticalThumbHeight = min(helper.recyclerViewHeight, helper.recyclerViewHeight * helper.recyclerViewHeight / verticalRange)
                }
                if (helper.needHorizontalScrollbar) {
                    // Update x offsets
                    val horizontalPos = (helper.recyclerViewWidth.toFloat() / 2.0f + currentOffsetX.toFloat()) * helper.recyclerViewWidth.toFloat() / horizontalRange.toFloat()
                    helper.horizontalThumbCenterX = horizontalPos.toInt()
                    helper.horizontalThumbWidth = min(helper.recyclerViewWidth, helper.recyclerViewWidth * helper.recyclerViewWidth / horizontalRange)
                }
                val state = helper.state
                // setState(1) is called only from states 0 and 1; any other state is left as it is.
                if (state == 0 || state == 1) {
                    helper.setState(1)
                }
            }
        }
    }
}
