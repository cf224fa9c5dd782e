package app.detail

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min
import tech.torbevik.dwa.app.architecture.ui.MainActivity
import w0.j_2

/**
 * Kind 0 dismisses the activity's snackbar on a downward scroll. Any other kind updates the j_2
 * helper from the current scroll offsets.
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
                val helper = (target) as j_2
                val currentOffsetX = recyclerView.computeHorizontalScrollOffset()
                val currentOffsetY = recyclerView.computeVerticalScrollOffset()
                val verticalRange = helper.s.computeVerticalScrollRange()
                val hiddenRange = verticalRange - helper.r
                // Each axis is active only when its range exceeds helper.r or helper.q, and that
                // value is at least helper.a.
                helper.t = hiddenRange > 0 && helper.r >= helper.a
                val horizontalRange = helper.s.computeHorizontalScrollRange()
                val hiddenRangeX = horizontalRange - helper.q
                helper.u = hiddenRangeX > 0 && helper.q >= helper.a

                if (!helper.t && !helper.u) {
                    // Nothing to do. Hide the scrollbars.
                    if (helper.v != 0) {
                        helper.j(0)
                    }
                    return
                }
                if (helper.t) {
                    // Update y offsets
                    val verticalPos = (helper.r.toFloat() / 2.0f + currentOffsetY.toFloat()) * helper.r.toFloat() / verticalRange.toFloat()
                    helper.l = verticalPos.toInt()
                    helper.k = min(helper.r, helper.r * helper.r / verticalRange)
                }
                if (helper.u) {
                    // Update x offsets
                    val horizontalPos = (helper.q.toFloat() / 2.0f + currentOffsetX.toFloat()) * helper.q.toFloat() / horizontalRange.toFloat()
                    helper.o = horizontalPos.toInt()
                    helper.n = min(helper.q, helper.q * helper.q / horizontalRange)
                }
                val state = helper.v
                // j(1) is called only from states 0 and 1; any other state is left as it is.
                if (state == 0 || state == 1) {
                    helper.j(1)
                }
            }
        }
    }
}
