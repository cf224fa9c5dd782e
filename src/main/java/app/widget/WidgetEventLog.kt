/*
 * Writes the message to logcat at error level whatever the event, then sends category and event to
 * analytics.
 */
package app.widget

import analytics.AnalyticsLogger
import android.content.Context
import android.util.Log

/** Logs a widget lifecycle broadcast and reports it as an analytics event. */
object WidgetEventLog {
    @JvmStatic
    fun log(tag: String, message: String, context: Context, category: String, event: String) {
        Log.e(tag, message)
        AnalyticsLogger(context, 0).logEvent(category, event)
    }
}
