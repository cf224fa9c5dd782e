package tech.torbevik.dwa.app.databinding

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import content.HelpContentBinding

/** Views of the help screen (layout activity_help); HelpActivity looks them up itself. */
class ActivityHelpBinding(
    val root: CoordinatorLayout,
    val content: HelpContentBinding,
    val toolbar: Toolbar
)
