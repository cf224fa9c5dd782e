/*
 * Handles a dialog button press by the type given at construction. For the reset-date dialogs of
 * ResetGoalActivity, a negative press writes the payload Date's epoch milliseconds into the date
 * button tag under dialogTitleRes and shows the formatted date, which undoes a pick made earlier
 * in the same chain. Any other button leaves the screen unchanged. The remaining type logs an
 * analytics event, dismisses the dialog and launches PurchaseActivity from the settings fragment
 * with an Origin extra.
 */
package app.detail

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import analytics.AnalyticsLogger
import tech.torbevik.dwa.app.architecture.ui.ResetGoalActivity
import tech.torbevik.dwa.app.architecture.ui.purchase.PurchaseActivity
import tech.torbevik.dwa.app.architecture.ui.settings.SettingsActivity
import java.util.Date

/**
 * Types 0 and 1 restore the reset date on the negative button; any other type
 * opens the purchase screen from the settings.
 */
class DialogButtonListener : DialogInterface.OnClickListener {
    /**
     * Types 0 and 1 behave identically; payload holds a Date for them and a
     * SettingsActivity.SettingsFragment otherwise.
     */
    val type: Int
    /**
     * Cast to ResetGoalActivity for types 0 and 1; for other types it serves only as the analytics
     * and Intent context.
     */
    val link: Context
    val payload: Any

    constructor(context: Context, kind: Int, value: Any) {
        type = kind
        link = context
        payload = value
    }

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        when (type) {
            0 -> {
                val activity = link as ResetGoalActivity
                val date = payload as Date
                if (i == DialogInterface.BUTTON_NEGATIVE) {
                    // The tag value must stay a Long, because ResetClickListener and
                    // ResetDateSetListener read it back with an unchecked Long cast.
                    activity.binding.content.dateButton
                        .setTag(activity.dialogTitleRes, date.time)
                    activity.binding.content.dateText
                        .text = activity.dateFormat.format(date)
                } else {
                    val TAG = ResetGoalActivity.DEFAULT_CODE
                }
            }
            1 -> {
                val activity = link as ResetGoalActivity
                val date = payload as Date
                if (i == DialogInterface.BUTTON_NEGATIVE) {
                    activity.binding.content.dateButton
                        .setTag(activity.dialogTitleRes, date.time)
                    activity.binding.content.dateText
                        .text = activity.dateFormat.format(date)
                } else {
                    val TAG2 = ResetGoalActivity.DEFAULT_CODE
                }
            }
            else -> {
                val fragment = payload as SettingsActivity.SettingsFragment
                AnalyticsLogger(link, 0).logEvent("ACTION_PROPackNeeded_OK")
                dialogInterface.dismiss()
                val intent = Intent(link, PurchaseActivity::class.java)
                intent.putExtra("Origin", "Settings")
                // The fragment starts the activity, not the context, so the launch goes through
                // the fragment's host.
                fragment.startActivity(intent)
            }
        }
    }
}
