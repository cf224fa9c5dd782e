/*
 * Once the dialog appears, passes its positive button, that button's current label, the dialog and
 * the activity to a PlayStoreRedirectTimer started with 5000; the dialog must be an AlertDialog.
 */
package app.detail

import android.app.AlertDialog
import android.content.DialogInterface
import tech.torbevik.dwa.app.architecture.ui.DetailActivity

class CountdownShowListener(private val activity: DetailActivity) :
    DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface) {
        val b = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)

        val buttonText = b.getText()

        PlayStoreRedirectTimer(b, buttonText, dialog, activity, 5000).start()
    }
}
