package tech.torbevik.dwa.app.databinding

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

/** View binding of the widget background-work notice screen (layout activity_about). */
class ActivityAboutBinding(
    val root: CoordinatorLayout,
    val content: ContentAboutBinding,
    val toolbar: Toolbar
)
