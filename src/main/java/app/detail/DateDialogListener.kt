/*
 * Undoes date changes on the start screen when the date picker's cancel button is pressed. The
 * stored time goes back into the date view tag, and the formatted date goes back into the date
 * text field. Both mode branches run the same steps.
 */
package app.detail

import android.content.DialogInterface
import java.util.Date
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.ui.StartActivity

class DateDialogListener(
    val activity: StartActivity,
    private val date: Date,
    private val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                // Only the negative button restores the date; any other button leaves the tag and
                // text as they are.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // User pressed cancel, restore the stored date
                    activity.binding.content.dateView.setTag(
                        R.string.start_date_edittext_stored_date_key,
                        date.time
                    )
                    activity.binding.content.dateEdit.setText(activity.dateFormat.format(date))
                }
            }

            else -> {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // User pressed cancel, restore the stored date
                    activity.binding.content.dateView.setTag(
                        R.string.start_date_edittext_stored_date_key,
                        date.time
                    )
                    activity.binding.content.dateEdit.setText(activity.dateFormat.format(date))
                }
            }
        }
    }
}
