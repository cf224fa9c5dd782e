/*
 * Builds the welcome dialog's binding by inflating its layout without a parent and then binding
 * the required content child.
 */
package app.counter.database

import android.view.LayoutInflater
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import tech.torbevik.dwa.app.R
import views.ViewFinder

/** View binding of the welcome dialog (layout dialog_welcome_message). */
class DialogWelcomeMessageBinding(
    val root: CoordinatorLayout,
    val content: DialogWelcomeMessageContentBinding
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DialogWelcomeMessageBinding {
            val view = inflater.inflate(R.layout.dialog_welcome_message, null, false)
            // A missing content view throws a NullPointerException that names the resource, so a
            // layout without R.id.content fails at inflation.
            val content = ViewFinder.findChild(R.id.content, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.content))
            // The cast requires the layout's root to be a CoordinatorLayout.
            return DialogWelcomeMessageBinding(view as CoordinatorLayout, DialogWelcomeMessageContentBinding.bind(content))
        }
    }
}
