/*
 * Marks the PRO pack as bought by writing a persisted boolean preference and then setting p0_2.a
 * to true.
 */
package premium

import android.content.Context
import app.counter.database.PrefsHelper
import com.google.android.gms.internal.play_billing.p0_2
import prefs.PreferenceKey

/** Records a completed PRO purchase: stored for later starts, and set for the running app. */
object ProStatus {
    fun activate(context: Context) {
        PrefsHelper.setBoolean(context, PreferenceKey.PRO_PACK_BOUGHT, true)
        p0_2.a = true
    }
}
