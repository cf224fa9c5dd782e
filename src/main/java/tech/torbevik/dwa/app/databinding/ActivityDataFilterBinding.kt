package tech.torbevik.dwa.app.databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/** A colour row of the theme list (layout activity_data_filter). */
class ActivityDataFilterBinding(
    val root: ConstraintLayout,
    val colorView: View
)
