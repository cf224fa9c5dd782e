/*
 * Holds the Dispatcher whose saveUserBackup ActionTask calls for a BackupViewModel.
 */
package app.viewmodel

import android.app.Application
import app.dispatch.Dispatcher

class BackupViewModel(application: Application) : androidx.lifecycle.AndroidViewModel(application) {
    @JvmField
    val backupManager: Dispatcher = Dispatcher(13, application)
}
