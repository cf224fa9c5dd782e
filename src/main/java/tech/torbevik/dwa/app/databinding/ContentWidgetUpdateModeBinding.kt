/*
 * Binds the widget update-mode content: a local helper fetches each of the nine views by id, typed
 * as its constructor slot expects, and throws through ActivityWidgetUpdateModeBinding.missing when
 * one is absent.
 */
package tech.torbevik.dwa.app.databinding

import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import tech.torbevik.dwa.app.R

/** The content part of the widget update-mode screen (layout content_widget_update_mode). */
class ContentWidgetUpdateModeBinding(
    val root: View,
    val textView1: TextView,
    val textView2: TextView,
    val textView3: TextView,
    val textView4: TextView,
    val radioGroup: RadioGroup,
    val radioButton1: RadioButton,
    val radioButton2: RadioButton,
    val button1: Button,
    val button2: Button
) {
    companion object {
        @JvmStatic
        fun bind(view: View): ContentWidgetUpdateModeBinding {
            // findViewById also matches the root itself; T is inferred from the constructor
            // parameter being filled.
            fun <T : View> find(id: Int): T =
                view.findViewById(id) ?: throw ActivityWidgetUpdateModeBinding.missing(view, id)
            // Arguments are evaluated left to right, so the first missing id in this order is the
            // one reported.
            return ContentWidgetUpdateModeBinding(
                view, find(R.id.textView1), find(R.id.textView2), find(R.id.textView3), find(R.id.textView4),
                find(R.id.radioGroup), find(R.id.radioButton1), find(R.id.radioButton2), find(R.id.button1), find(R.id.button2)
            )
        }
    }
}
