/*
 * Creates the widget update-mode screen's binding: inflate inflates the layout without a parent
 * and passes it to bind. bind finds the content and the toolbar through ViewHelper and binds the
 * content through ContentWidgetUpdateModeBinding. It throws the exception built by missing when a
 * view is absent.
 */
package tech.torbevik.dwa.app.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import helpers.ViewHelper
import tech.torbevik.dwa.app.R

/** View binding of the widget update-mode screen (layout activity_widget_update_mode). */
class ActivityWidgetUpdateModeBinding(
    val root: CoordinatorLayout,
    val content: ContentWidgetUpdateModeBinding,
    val toolbar: Toolbar
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityWidgetUpdateModeBinding =
            bind(inflater.inflate(R.layout.activity_widget_update_mode, null, false))

        @JvmStatic
        fun bind(view: View): ActivityWidgetUpdateModeBinding {
            val content: View = ViewHelper.findChildViewById(R.id.content, view) ?: throw missing(view, R.id.content)
            val toolbar = ViewHelper.findChildViewById(R.id.toolbar, view) as Toolbar? ?: throw missing(view, R.id.toolbar)
            return ActivityWidgetUpdateModeBinding(view as CoordinatorLayout, ContentWidgetUpdateModeBinding.bind(content), toolbar)
        }

        /**
         * Shared with ContentWidgetUpdateModeBinding; the message names the id's resource, and
         * getResourceName throws Resources.NotFoundException for an id it does not know.
         */
        internal fun missing(view: View, id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
