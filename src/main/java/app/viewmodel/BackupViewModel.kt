package app.viewmodel

import android.app.Application
import app.dispatch.Dispatcher

class BackupViewModel(application: Application) : androidx.lifecycle.a_2() {
    /**
     * ActionTask calls saveUserBackup on this field with a Uri argument.
     */
    val backupManager: Dispatcher = Dispatcher(13, application)
}
