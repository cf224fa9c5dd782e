package w0

import androidx.recyclerview.widget.RecyclerView

/**
 * The fast-scroller state GoalScrollListener's else branch updates (recyclerview's package-private
 * FastScroller; nothing in the app builds that kind): [s] the list, [r]/[q] its height/width, [a] the
 * minimum range, [t]/[u] whether each axis scrolls, [l]/[k] and [o]/[n] the thumb positions and sizes,
 * [v] the state that [j] sets.
 */
class j_2(@JvmField val s: RecyclerView) {
    @JvmField var a = 0
    @JvmField var r = 0
    @JvmField var q = 0
    @JvmField var t = false
    @JvmField var u = false
    @JvmField var l = 0
    @JvmField var k = 0
    @JvmField var o = 0
    @JvmField var n = 0
    @JvmField var v = 0

    fun j(state: Int) {
        v = state
    }
}
