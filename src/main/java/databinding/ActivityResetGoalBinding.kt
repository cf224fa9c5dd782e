package databinding

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

/** View binding of layout activity_reset_goal (the reset screen). */
class ActivityResetGoalBinding(
    val root: CoordinatorLayout,
    val content: ContentResetGoalBinding,
    val toolbar: Toolbar,
    /** the layout variant the screen passes; nothing reads it */
    @Suppress("UNUSED_PARAMETER") kind: Int
)
