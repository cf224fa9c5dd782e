/*
 * Sends named events to Firebase Analytics and fetches the FirebaseAnalytics instance for the
 * context on every call; log behaves exactly like the two-argument logEvent.
 */
package analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Logs the app's usage events to Firebase Analytics; a detail text goes along as the event's "detail"
 * parameter. The second constructor argument is not used.
 */
class AnalyticsLogger(private val context: Context, @Suppress("UNUSED_PARAMETER") kind: Int) {

    fun logEvent(name: String) {
        FirebaseAnalytics.getInstance(context).logEvent(name, null)
    }

    fun logEvent(name: String, detail: String?) {
        val params = Bundle()
        // A null detail is still put under the "detail" key.
        params.putString("detail", detail)
        FirebaseAnalytics.getInstance(context).logEvent(name, params)
    }

    fun log(name: String, detail: String?) = logEvent(name, detail)
}
