package tech.torbevik.dwa.app.databinding

import android.widget.LinearLayout
import android.widget.TextView

/** A language row (layout account_header): the language code and its name. */
class AccountHeaderBinding(
    val root: LinearLayout,
    val title: TextView,
    val subtitle: TextView
)
