/*
 * Creates the backup/restore screen's binding: inflate inflates the layout without a parent and
 * passes it to bind. bind finds the content and the toolbar below the root and binds the content
 * through ContentBackupRestoreBinding. Any missing view ends binding with a NullPointerException.
 */
package tech.torbevik.dwa.app.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import tech.torbevik.dwa.app.R
import views.ViewFinder

/** View binding of the backup/restore screen (layout activity_backup_restore). */
class ActivityBackupRestoreBinding(
    val root: CoordinatorLayout,
    val content: ContentBackupRestoreBinding,
    val toolbar: Toolbar
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityBackupRestoreBinding =
            bind(inflater.inflate(R.layout.activity_backup_restore, null, false))

        @JvmStatic
        fun bind(view: View): ActivityBackupRestoreBinding {
            // ViewFinder searches only below the root, so the root itself never matches.
            val content = ViewFinder.findChild(R.id.content, view)
                ?: throw AboutScreenBinding.missing(view, R.id.content)
            val toolbar = ViewFinder.findChild(R.id.toolbar, view) as Toolbar?
                ?: throw AboutScreenBinding.missing(view, R.id.toolbar)
            // A root other than a CoordinatorLayout fails this cast with ClassCastException.
            return ActivityBackupRestoreBinding(view as CoordinatorLayout, ContentBackupRestoreBinding.bind(content), toolbar)
        }
    }
}
