/*
 * Forwards view lookup to ViewFinder, which skips the root itself, and widget refreshes to
 * WidgetUpdateJobIntentService. updateWidgets and its two aliases return once the job is queued,
 * before any widget redraws.
 */
package util

import android.content.Context
import android.view.View
import tech.torbevik.dwa.app.services.WidgetUpdateJobIntentService
import views.ViewFinder

/** The app's own statics that the shrinker merged into this class. */
object DatabaseUtil {
    fun findChildViewById(id: Int, root: View): View? = ViewFinder.findChild(id, root)

    /** Redraws every home-screen widget the user has placed. */
    fun updateWidgets(context: Context) = WidgetUpdateJobIntentService.enqueueWork(context)

    fun refreshAll(context: Context) = updateWidgets(context)

    fun enqueueWidgetUpdate(context: Context) = updateWidgets(context)
}
