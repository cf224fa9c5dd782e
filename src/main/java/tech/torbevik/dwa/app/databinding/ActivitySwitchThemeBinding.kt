package tech.torbevik.dwa.app.databinding

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** Views of the theme screen (layout activity_switch_theme). */
class ActivitySwitchThemeBinding(
    val root: ConstraintLayout,
    val recyclerView: RecyclerView,
    val toolbar: Toolbar
)
