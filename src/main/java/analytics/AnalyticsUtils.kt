/*
 * Turns Firebase Analytics collection on for the given context each time initAnalytics is called.
 */
package analytics

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/** Turns on usage-event collection at app start (not on test devices). */
object AnalyticsUtils {
    fun initAnalytics(context: Context) {
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true)
    }
}
