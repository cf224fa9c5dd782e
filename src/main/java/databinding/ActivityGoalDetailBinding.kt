/*
 * Bundles the goal detail screen's coordinator root, its bottom navigation content and toolbar;
 * first and second return the very same objects as content and toolbar, nothing copied.
 */
package databinding

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import navbinding.BottomNavigationBinding

/** View binding of layout activity_goal_detail: the bottom navigation part and the toolbar. */
class ActivityGoalDetailBinding(
    val root: CoordinatorLayout,
    val content: BottomNavigationBinding,
    val toolbar: Toolbar,
    /** the layout variant the screen passes; nothing reads it */
    @Suppress("UNUSED_PARAMETER") kind: Int
) {
    // the names GoalDetailActivity reads them by
    val first: BottomNavigationBinding get() = content
    val second: Toolbar get() = toolbar
}
