/*
 * Puts a click handler on a dialog's positive button once the dialog is shown, tagging the button
 * with the dialog and sending clicks to GoalItemClickListener with the stored action.
 */
package app.detail

import android.app.AlertDialog
import android.content.DialogInterface
import tech.torbevik.dwa.app.architecture.ui.MainActivity

class AlertShowListener(_alertDialog: AlertDialog, _activity: MainActivity, _action: Int): DialogInterface.OnShowListener {
    val alertDialog = _alertDialog
    val activity = _activity
    val action = _action

    override fun onShow(dialog: DialogInterface?) {
        // The buttons can be fetched only once the dialog exists, and this listener replaces the
        // button's default click handling.
        val positiveButton = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
        positiveButton.tag = alertDialog
        positiveButton.setOnClickListener(GoalItemClickListener(action, 0, activity))
    }
}
