package content

import android.widget.LinearLayout

/** The six rows of the help screen's content (layout help_content), in screen order. */
class HelpContentBinding(
    val item0: LinearLayout,
    val item1: LinearLayout,
    val item2: LinearLayout,
    val item3: LinearLayout,
    val item4: LinearLayout,
    val item5: LinearLayout
)
