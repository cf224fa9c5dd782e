/*
 * Static Java entry point that delegates to ViewFinder.findChild; the result may be null.
 */
package helpers

import android.view.View
import views.ViewFinder

/** View lookup among a root's descendants (views.ViewFinder), typed as a plain View. */
object ViewHelper {
    @JvmStatic
    fun findChildViewById(id: Int, root: View): View? = ViewFinder.findChild(id, root)
}
