/*
 * One listener class serves several preferences and the rollback result observer, choosing its
 * behaviour by kind; click handlers start the matching screen or dialog, and the observer turns
 * the rollback result into a message shown on the UI thread.
 */
package listeners

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import app.counter.DispatchRunnable
import app.detail.ActivityDialogListener
import android.app.AlertDialog
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.ui.BackupRestoreActivity
import tech.torbevik.dwa.app.architecture.ui.settings.SettingsActivity
import tech.torbevik.dwa.app.architecture.ui.settings.language.SwitchLanguageActivity
import tech.torbevik.dwa.app.architecture.ui.settings.theme.SwitchThemeActivity
import tech.torbevik.dwa.app.architecture.ui.widgets.WidgetBGWorkNoticeActivity

/**
 * kind 0, 2 and 3 handle the dark mode, daily and milestone notification switches; kind 1 shows
 * the result of the rollback started from the settings; kinds 4 to 8 handle the plain preferences:
 * 4 language, 5 theme, 6 backup/restore, 7 rollback confirmation, 8 widget background work notice.
 */
class SettingsClickListener(
    private val fragment: SettingsActivity.SettingsFragment,
    private val kind: Int
) : Preference.OnPreferenceClickListener, Observer<Any?> {

    override fun onPreferenceClick(preference: Preference): Boolean {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        val context = fragment.requireActivity()
        when (kind) {
            // The switch has already toggled and stored its new state; the fragment decides what
            // stays stored.
            0, 2, 3 -> fragment.updatePreferenceValue(preference, (preference as SwitchPreferenceCompat).isChecked, true)
            4 -> context.startActivity(Intent(context, SwitchLanguageActivity::class.java))
            5 -> context.startActivity(Intent(context, SwitchThemeActivity::class.java))
            6 -> context.startActivity(Intent(context, BackupRestoreActivity::class.java))
            // Confirming runs ActivityDialogListener kind 3 against the fragment; cancelling only
            // closes the dialog, and every kind not matched above opens the widget notice.
            7 -> AlertDialog.Builder(context)
                .setTitle(" " + context.getString(R.string.settings_rollback_title))
                .setMessage(context.getString(R.string.settings_rollback_message))
                .setIcon(R.drawable.info_icon)
                .setPositiveButton(R.string.ok, ActivityDialogListener(3, fragment))
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .show()
            else -> context.startActivity(Intent(context, WidgetBGWorkNoticeActivity::class.java))
        }
        // Returning true tells the preference the click was handled, so no default handling runs.
        return true
    }

    /** Result of the rollback: true when the data saved before the last restore is back. */
    override fun onChanged(value: Any?) {
        // Once the fragment has detached, activity is null and the result is dropped.
        val activity = fragment.activity ?: return
        // Only Boolean true counts as success; false, null or any other value shows the failure
        // text.
        val message = activity.getString(if (value == true) R.string.rollback_success else R.string.rollback_failed)
        // runOnUiThread runs at once on the main thread and posts otherwise, so the message is
        // shown on the main thread whichever thread delivers the result.
        activity.runOnUiThread(DispatchRunnable(activity, 1, message))
    }
}
