/*
 * Kind 0 starts a backup on a background task and hands its boolean result, through a LiveData, to
 * BackupRestoreObserver kind 1; any other kind opens the file picker.
 */
package app.detail

import android.view.View
import executors.BackgroundExecutor
import androidx.lifecycle.MutableLiveData
import app.viewmodel.BackupRestoreTask
import tech.torbevik.dwa.app.architecture.ui.BackupRestoreActivity

class BackupRestoreClickListener(val activity: BackupRestoreActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                activity.setLoading(true)
                val liveData = MutableLiveData<Boolean>()
                val backupTask = BackupRestoreTask(liveData, activity.backupRestoreViewModel, 0)
                BackgroundExecutor.execute(backupTask)
                // Observing after the task is queued still sees the result, because LiveData
                // replays its latest value to a newly active observer.
                liveData.observe(activity, BackupRestoreObserver(activity, 1))
            }
            else -> activity.openFilePicker()
        }
    }
}
