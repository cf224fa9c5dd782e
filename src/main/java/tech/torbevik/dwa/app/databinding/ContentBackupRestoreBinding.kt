/*
 * Binds the backup/restore content part: bind looks up the progress bar and both buttons below the
 * given view, in that order. It stops at the first one missing with a NullPointerException naming
 * its id.
 */
package tech.torbevik.dwa.app.databinding

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import tech.torbevik.dwa.app.R
import views.ViewFinder

/** View binding of the backup/restore content (layout content_backup_restore). */
class ContentBackupRestoreBinding(
    val root: View,
    val progressBar: ProgressBar,
    val backupButton: Button,
    val restoreButton: Button
) {
    companion object {
        @JvmStatic
        fun bind(view: View): ContentBackupRestoreBinding {
            // A view with this id but another type fails the cast with ClassCastException instead.
            val progressBar = ViewFinder.findChild(R.id.backup_progress, view) as ProgressBar?
                ?: throw AboutScreenBinding.missing(view, R.id.backup_progress)
            val backupButton = ViewFinder.findChild(R.id.backup_button, view) as Button?
                ?: throw AboutScreenBinding.missing(view, R.id.backup_button)
            val restoreButton = ViewFinder.findChild(R.id.restore_button, view) as Button?
                ?: throw AboutScreenBinding.missing(view, R.id.restore_button)
            return ContentBackupRestoreBinding(view, progressBar, backupButton, restoreButton)
        }
    }
}
