/*
 * Handles a dialog button click in one of four ways, picked by mode, with target cast to the type
 * that mode expects. Mode 0 closes the splash screen, mode 1 stores that the welcome dialog was
 * shown, and mode 2 logs a cancelled PRO pack prompt. Any other mode runs a rollback on a
 * background executor and watches its result from the settings fragment.
 */
package app.detail

import android.content.Context
import android.content.DialogInterface
import androidx.lifecycle.MutableLiveData
import analytics.AnalyticsLogger
import executors.BackgroundExecutor
import listeners.SettingsClickListener
import app.tasks.RollbackRunnable
import tech.torbevik.dwa.app.architecture.ui.SplashActivity
import tech.torbevik.dwa.app.architecture.ui.StartActivity
import tech.torbevik.dwa.app.architecture.ui.settings.SettingsActivity

/**
 * The target type must match mode, or the cast in onClick throws ClassCastException.
 */
class ActivityDialogListener(
    private val mode: Int,
    private val target: Any
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                val activity = target as SplashActivity
                activity.finish()
            }
            1 -> {
                val activity = target as StartActivity
                // Remember that the welcome dialog was shown
                val prefs = activity.applicationContext
                    .getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)
                    .edit()
                prefs.putBoolean("DWA_WELCOME_DIALOG_SHOWN", true)
                // commit writes synchronously, so the flag is saved before the dialog is
                // dismissed.
                prefs.commit()
                dialog.dismiss()
            }
            2 -> {
                val activity = target as Context
                // User cancelled the PRO pack dialog
                AnalyticsLogger(activity, 0).logEvent("ACTION_PROPackNeeded_Cancelled")
                dialog.dismiss()
            }
            else -> {
                val fragment = target as SettingsActivity.SettingsFragment
                val viewModel = fragment.settingsViewModel
                val result = MutableLiveData<Any?>()
                BackgroundExecutor.execute(RollbackRunnable(viewModel, 2, result))
                // The fragment is the lifecycle owner, so SettingsClickListener gets the result
                // only while the fragment is active.
                result.observe(
                    fragment,
                    SettingsClickListener(fragment, 1)
                )
            }
        }
    }
}
