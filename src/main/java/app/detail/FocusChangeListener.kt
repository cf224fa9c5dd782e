/*
 * Routes focus changes to a target whose type depends on kind: 0 expects a StartActivity, 1 a
 * PopupController and any other kind an InputFieldController, and a mismatched target throws
 * ClassCastException on the first focus change.
 */
package app.detail

import android.view.View
import app.popup.InputFieldController
import app.popup.PopupController
import tech.torbevik.dwa.app.architecture.ui.StartActivity

class FocusChangeListener(private val kind: Int, private val target: Any) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                val activity = target as StartActivity
                if (hasFocus) {
                    activity.binding.contentLayout.editText.setError(null, null)
                }
            }
            1 -> {
                val popup = target as PopupController
                popup.updateIcon(popup.shouldShowIcon())
            }
            else -> {
                val controller = target as InputFieldController
                controller.fieldHasFocus = hasFocus
                controller.refreshState()
                // On losing focus the field is unchecked and its popupDirty flag is reset, after
                // refreshState has already seen the new focus value.
                if (!hasFocus) {
                    controller.setChecked(false)
                    controller.popupDirty = false
                }
            }
        }
    }
}
