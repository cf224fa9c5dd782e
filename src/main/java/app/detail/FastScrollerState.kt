/*
 * Plain mutable holder: every field is public and starts at zero or false, and the list is fixed
 * at construction. setState stores any Int as given, with no range check and no redraw.
 */
package app.detail

import androidx.recyclerview.widget.RecyclerView

/**
 * The fast-scroller state GoalScrollListener's else branch updates (recyclerview's package-private
 * FastScroller; nothing in the app builds that kind): [recyclerView] the list,
 * [recyclerViewHeight]/[recyclerViewWidth] its size, [scrollbarMinimumRange] the minimum range,
 * [needVerticalScrollbar]/[needHorizontalScrollbar] whether each axis scrolls, the thumb positions
 * and sizes, and [state], which [setState] sets.
 */
class FastScrollerState(@JvmField val recyclerView: RecyclerView) {
    /**
     * Nothing here derives, clamps or keeps these values consistent with one another; the code
     * that updates them owns that.
     */
    @JvmField var scrollbarMinimumRange = 0
    @JvmField var recyclerViewHeight = 0
    @JvmField var recyclerViewWidth = 0
    @JvmField var needVerticalScrollbar = false
    @JvmField var needHorizontalScrollbar = false
    @JvmField var verticalThumbCenterY = 0
    @JvmField var verticalThumbHeight = 0
    @JvmField var horizontalThumbCenterX = 0
    @JvmField var horizontalThumbWidth = 0
    @JvmField var state = 0

    fun setState(state: Int) {
        this.state = state
    }
}
