/*
 * Holds the History tab's list, spinner and refresh layout, each looked up once under the tab's
 * inflated root.
 */
package databinding

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import tech.torbevik.dwa.app.R

/** View binding of layout backup_content (the History tab). */
class BackupContentBinding(
    val root: View,
    val rvHistory: RecyclerView,
    val progressBar: ProgressBar,
    val swipeRefreshHistory: SwipeRefreshLayout
) {
    /** The counter list, as the list observer names it */
    val recyclerView: RecyclerView get() = rvHistory

    /**
     * bind throws a NullPointerException naming the resource when rv_history, progress_bar or
     * swipe_refresh_history is absent; on success recyclerView simply returns the same rvHistory
     * view.
     */
    companion object {
        @JvmStatic
        fun bind(view: View): BackupContentBinding = BackupContentBinding(
            view,
            view.requireView(R.id.rv_history),
            view.requireView(R.id.progress_bar),
            view.requireView(R.id.swipe_refresh_history)
        )
    }
}

/** Looks up a required view of a bound layout, failing as a generated binding does. */
private fun <T : View> View.requireView(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
