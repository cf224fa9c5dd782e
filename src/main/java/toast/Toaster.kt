/*
 * A single app-wide slot, shared by every caller and never cleared here.
 */
package toast

import android.widget.Toast

/** The toast shown last, so the next one can cancel it instead of queueing behind it. */
object Toaster {
    var currentToast: Toast? = null
}
