/*
 * Carries the language screen's views as mutable late-set properties, with two getters that return
 * the same objects under other names.
 */
package tech.torbevik.dwa.app.databinding

import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

/** Views of the language screen (layout activity_switch_language), filled in by the activity. */
class ActivitySwitchLanguageBinding {
    /** The container of the language list. */
    lateinit var layout: LinearLayout
    /**
     * Reading this or any lateinit field before it is assigned throws
     * UninitializedPropertyAccessException, also through the getters.
     */
    lateinit var recyclerView: RecyclerView
    /** The "automatic language" switch. */
    lateinit var switchCompat: SwitchCompat
    lateinit var toolbar: Toolbar

    /** The listeners' names for the list container and the switch. */
    val linearLayoutLanguage: LinearLayout get() = layout
    val autoLanguageSwitch: SwitchCompat get() = switchCompat
}
