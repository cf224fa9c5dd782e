/*
 * Groups the detail screen's root, toolbar and content views; contentLayout is a second name for
 * the same content binding.
 */
package databinding

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

/** View binding of layout activity_detail (the goal detail screen). */
class ActivityDetailBinding(
    val root: CoordinatorLayout,
    val content: ContentDetailBinding,
    val toolbar: Toolbar,
    /** the layout variant the screen passes; nothing reads it */
    @Suppress("UNUSED_PARAMETER") kind: Int
) {
    val contentLayout: ContentDetailBinding get() = content
}
