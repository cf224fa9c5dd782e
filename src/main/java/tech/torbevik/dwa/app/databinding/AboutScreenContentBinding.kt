/*
 * Binds the About screen's content view. It finds the image, the extra view, the version text and
 * the button by id, and throws when any of them is missing.
 */
package tech.torbevik.dwa.app.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import tech.torbevik.dwa.app.R
import views.ViewFinder

/** View binding of the About screen's content (layout about_screen_content). */
class AboutScreenContentBinding(
    val root: View,
    val image: ImageView,
    val hidden: View,
    val version: TextView,
    val button: Button
) {
    companion object {
        @JvmStatic
        fun bind(view: View): AboutScreenContentBinding {
            // The lookup order decides the report: the exception names only the first absent id.
            val image = ViewFinder.findChild(R.id.about_image, view) as ImageView?
                ?: throw AboutScreenBinding.missing(view, R.id.about_image)
            // This child is kept as a plain View, so any widget type is accepted for it.
            val hidden = ViewFinder.findChild(R.id.about_hidden, view)
                ?: throw AboutScreenBinding.missing(view, R.id.about_hidden)
            val version = ViewFinder.findChild(R.id.about_version, view) as TextView?
                ?: throw AboutScreenBinding.missing(view, R.id.about_version)
            val button = ViewFinder.findChild(R.id.about_button, view) as Button?
                ?: throw AboutScreenBinding.missing(view, R.id.about_button)
            // The given view becomes root as it is; nothing here checks its type.
            return AboutScreenContentBinding(view, image, hidden, version, button)
        }
    }
}
