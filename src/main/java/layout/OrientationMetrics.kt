/*
 * Forwards to the helper, so values follow its orientation, horizontal measuring x and vertical y,
 * with margins and decorations included.
 */
package layout

import android.view.View
import androidx.recyclerview.widget.OrientationHelper

/** A RecyclerView OrientationHelper's measures along the layout direction. */
class OrientationMetrics(val helper: OrientationHelper) {
    fun endOf(view: View): Int = helper.getDecoratedEnd(view)

    fun startOf(view: View): Int = helper.getDecoratedStart(view)

    fun totalSpace(): Int = helper.totalSpace

    fun startAfterPadding(): Int = helper.startAfterPadding
}
