/*
 * View binding for the About screen. inflate builds the layout with no parent and passes it to
 * bind. bind looks up the content and toolbar children, builds the nested content binding, and
 * throws as soon as a required view is absent.
 */
package tech.torbevik.dwa.app.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import tech.torbevik.dwa.app.R
import views.ViewFinder

/** View binding of the About screen (layout about_screen). */
class AboutScreenBinding(
    val root: CoordinatorLayout,
    val content: AboutScreenContentBinding,
    val toolbar: Toolbar
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): AboutScreenBinding =
            bind(inflater.inflate(R.layout.about_screen, null, false))

        @JvmStatic
        fun bind(view: View): AboutScreenBinding {
            val content = ViewFinder.findChild(R.id.content, view) ?: throw missing(view, R.id.content)
            // A view of the wrong type throws ClassCastException from the cast, while an absent
            // view becomes null and reaches the exception built by missing.
            val toolbar = ViewFinder.findChild(R.id.toolbar, view) as Toolbar? ?: throw missing(view, R.id.toolbar)
            // The root view must be a CoordinatorLayout; any other type throws here.
            return AboutScreenBinding(view as CoordinatorLayout, AboutScreenContentBinding.bind(content), toolbar)
        }

        /**
         * Resolves the id to its full resource name for the message; the content binding shares
         * this helper.
         */
        internal fun missing(view: View, id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
