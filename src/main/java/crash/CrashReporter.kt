/*
 * Every reported error goes both to the Android error log and to Crashlytics as a non-fatal.
 */
package crash

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Sends non-fatal errors to crash reporting (Firebase Crashlytics) and writes them to the log. */
object CrashReporter {
    fun setCollectionEnabled(enabled: Boolean) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled)
    }

    fun recordException(throwable: Throwable) {
        // The throwable's message may be null; Log.e still prints the stack trace.
        Log.e("CrashReporter", throwable.message, throwable)
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    /**
     * Alias of recordException with identical logging and reporting.
     */
    fun report(throwable: Throwable) = recordException(throwable)
}
