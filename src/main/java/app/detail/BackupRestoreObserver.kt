/*
 * Reacts to the boolean results of backup, restore and rollback tasks, with kind picking the
 * stage. Each stage that starts another BackupRestoreTask creates a fresh LiveData and observes it
 * with the next stage's kind, so the chain runs kind 0, then task mode 1, then kind 2, then task
 * mode 2, then kind 3. The chain stops at any stage that turns loading off. Kind 1 only forwards
 * the value to the UI thread.
 */
package app.detail

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.counter.DispatchRunnable
import logging.ErrorLogger
import app.viewmodel.BackupRestoreTask
import executors.BackgroundExecutor
import tech.torbevik.dwa.R
import tech.torbevik.dwa.app.Application
import tech.torbevik.dwa.app.architecture.ui.BackupRestoreActivity

class BackupRestoreObserver(val activity: BackupRestoreActivity, private val kind: Int) : Observer<Boolean> {

    override fun onChanged(value: Boolean) {
        when (kind) {
            0 -> {
                if (value) {
                    val liveData = MutableLiveData<Boolean>()
                    val task = BackupRestoreTask(liveData, activity.backupRestoreViewModel, 1)
                    BackgroundExecutor.execute(task)
                    liveData.observe(activity, BackupRestoreObserver(activity, 2))
                }
                else {
                    showToast(activity.getString(R.string.backup_failed))
                    activity.setLoading(false)
                }
            }
            // The backup result goes to DispatchRunnable code 3 on the activity's UI thread rather
            // than being handled here.
            1 -> activity.runOnUiThread(DispatchRunnable(value, 3, activity))
            2 -> {
                if (value) {
                    showToast(activity.getString(R.string.restore_success))
                    activity.setLoading(false)
                }
                else {
                    showToast(activity.getString(R.string.restore_partial_success))
                    // Loading stays on because a partial restore is followed by a rollback task
                    // whose result kind 3 reports.
                    activity.setLoading(true)
                    val liveData = MutableLiveData<Boolean>()
                    val task = BackupRestoreTask(liveData, activity.backupRestoreViewModel, 2)
                    BackgroundExecutor.execute(task)
                    liveData.observe(activity, BackupRestoreObserver(activity, 3))
                }
            }
            else -> {
                if (value) {
                    showToast(activity.getString(R.string.rollback_success))
                }
                else {
                    showToast(activity.getString(R.string.rollback_failed))
                }
                activity.setLoading(false)
            }
        }
    }

    // Shows the message on the UI thread of the activity currently in front
    private fun showToast(message: String) {
        // Toasts go to whichever activity is in front, which may not be this observer's activity;
        // nothing is shown if there is none or it is finishing.
        val current: Activity? = Application.currentActivity
        if (current != null && !current.isFinishing) {
            try {
                current.runOnUiThread(DispatchRunnable(current, 1, message))
            } catch (e: Exception) {
                ErrorLogger.log("Error to show toast in main thread (#2): ", e.message, "Toaster", e)
            }
        }
    }
}
