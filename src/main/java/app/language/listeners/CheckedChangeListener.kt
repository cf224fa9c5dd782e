/*
 * Switches the language screen between two modes. Checking the switch hides the language list and
 * opens the language dialog. Unchecking shows the list again and refills it. The activity is held
 * as a KeyEvent.Callback and cast back on each change, and every type value takes the same branch.
 */
package app.language.listeners

import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton
import tech.torbevik.dwa.app.architecture.ui.settings.language.SwitchLanguageActivity

class CheckedChangeListener(private val context: KeyEvent.Callback, private val type: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        buttonView: CompoundButton, isChecked: Boolean
    ) {
        // Every type casts context to SwitchLanguageActivity and throws ClassCastException if it is
        // something else.
        when (type) {
            else -> {
                context as SwitchLanguageActivity
                if (isChecked) {
                    context.binding.linearLayoutLanguage.visibility = View.GONE

                    context.showLanguageDialog(context, null)
                } else {
                    context.binding.linearLayoutLanguage.visibility = View.VISIBLE

                    context.populateLanguages()
                }
            }
        }
    }
}
