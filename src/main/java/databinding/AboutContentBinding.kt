/*
 * Holds the Progress tab's list, spinner, refresh layout and empty text, each looked up once under
 * an inflated root.
 */
package databinding

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import tech.torbevik.dwa.app.R

/** View binding of layout about_content (the Progress tab). */
class AboutContentBinding(
    val root: View,
    val recyclerView: RecyclerView,
    val progressBar: ProgressBar,
    val swipeRefresh: SwipeRefreshLayout,
    val emptyText: TextView
) {
    /**
     * bind fails fast with a NullPointerException naming the resource if any of the four ids is
     * missing from the view's tree; the root itself is stored without any lookup.
     */
    companion object {
        @JvmStatic
        fun bind(view: View): AboutContentBinding = AboutContentBinding(
            view,
            view.requireView(R.id.recycler_view),
            view.requireView(R.id.progress_bar),
            view.requireView(R.id.swipe_refresh),
            view.requireView(R.id.empty_text)
        )
    }
}

/** Looks up a required view of a bound layout, failing as a generated binding does. */
private fun <T : View> View.requireView(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
