/*
 * Every entry point writes to Logcat and records a new Exception in Crashlytics through
 * CrashReporter; logError and record are aliases of log and error with the same arguments.
 */
package logging

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import crash.CrashReporter

/** Writes the app's errors to the log and sends them to crash reporting. */
object ErrorLogger {
    private const val TAG = "DWA"

    fun log(message: String) {
        Log.e(TAG, message)
        // Wrapping the text in a fresh Exception gives the report a stack trace that points at
        // this call.
        CrashReporter.recordException(Exception(message))
    }

    fun logError(message: String) = log(message)

    fun record(message: String) = log(message)

    /** [prefix] and [detail] make the message; [throwable] is the failure. */
    fun log(prefix: String, detail: String?, tag: String, throwable: Throwable) {
        // A null detail is appended as the text null, so the prefix "Load failed: " with a null
        // detail gives "Load failed: null".
        Log.e(tag, prefix + detail, throwable)
        CrashReporter.recordException(Exception(prefix + detail, throwable))
    }

    fun logError(prefix: String, detail: String?, tag: String, throwable: Throwable) = log(prefix, detail, tag, throwable)

    /** Logs [message] with [throwable] under [tag], and reports [reportMessage] caused by [cause]. */
    @JvmStatic
    fun error(tag: String, message: String, throwable: Throwable, reportMessage: String, cause: Throwable) {
        // The logged and reported throwables may differ, and each goes only to its own
        // destination.
        Log.e(tag, message, throwable)
        CrashReporter.recordException(Exception(reportMessage, cause))
    }

    fun logError(tag: String, message: String, throwable: Throwable, reportMessage: String, cause: Throwable) =
        error(tag, message, throwable, reportMessage, cause)

    /**
     * Example: formatMessage(5, "Goal ", " missing") gives "Goal 5 missing".
     */
    fun formatMessage(id: Int, prefix: String, suffix: String): String = prefix + id + suffix

    /** An editor of the named preference file (the two texts named the calls for null checks). */
    fun openPrefsEditor(context: Context, name: String, mode: Int, fileCall: String, editCall: String): SharedPreferences.Editor =
        context.getSharedPreferences(name, mode).edit()
}
