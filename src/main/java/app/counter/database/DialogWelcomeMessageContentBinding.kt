/*
 * Looks up the welcome dialog's three text views by id under a given root and wraps them, with
 * that root, in one binding.
 */
package app.counter.database

import android.view.View
import android.widget.TextView
import tech.torbevik.dwa.app.R
import views.ViewFinder

/** The three texts of the welcome dialog (layout dialog_welcome_message_content). */
class DialogWelcomeMessageContentBinding(
    val root: View,
    val textFirst: TextView,
    val textSecond: TextView,
    val textThird: TextView
) {
    companion object {
        @JvmStatic
        fun bind(view: View): DialogWelcomeMessageContentBinding {
            val ids = intArrayOf(R.id.welcome_text_first, R.id.welcome_text_second, R.id.welcome_text_third)
            val texts = ids.map {
                // A missing view throws NullPointerException naming its id's resource, so bind
                // never returns a partial binding; the texts keep the id order.
                ViewFinder.findChild(it, view) as TextView?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(it))
            }
            return DialogWelcomeMessageContentBinding(view, texts[0], texts[1], texts[2])
        }
    }
}
