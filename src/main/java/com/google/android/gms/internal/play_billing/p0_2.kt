/*
 * Holds app-wide statics: the PRO flag in a, the user ids for crash reports and analytics, and the
 * W1 widget redraw. a starts false, so everything that reads it treats the app as not PRO until
 * some code sets it.
 */
package com.google.android.gms.internal.play_billing

import executors.BackgroundExecutor
import app.widget.GoalWidgetUpdateTask
import android.appwidget.AppWidgetManager
import android.content.Context
import android.provider.Settings
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The app's own statics that the shrinker merged into this class (not billing code): the app-wide
 * "PRO pack bought" flag, loaded from the stored purchase at start, and the user identity for crash
 * reporting and analytics.
 */
@Suppress("ClassName")
object p0_2 {
    /**
     * Exposes a to Java as a plain static field, with no getter.
     */
    @JvmField
    var a: Boolean = false

    /** Crash reports carry the device id as user id and the country as a key. */
    fun c(context: Context, androidId: String, country: String) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setUserId(androidId)
        crashlytics.setCustomKey("country", country)
    }

    /** Usage events carry the device id as user id. */
    fun s(context: Context) {
        // Reads ANDROID_ID from the secure settings on every call and passes it to analytics as
        // the user id.
        FirebaseAnalytics.getInstance(context)
            .setUserId(Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
    }

    /**
     * Redraws one placed W1 widget with its goal, off the main thread (the update task reads the
     * database). Called on APPWIDGET_UPDATE and, with fromTimeTick true, on the minute tick.
     */
    @JvmStatic
    fun u(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, fromTimeTick: Boolean) {
        // Uses kind 3, while GoalWidgetRedraw uses 0 to 2 for the other layouts.
        BackgroundExecutor.execute(GoalWidgetUpdateTask(context, appWidgetManager, appWidgetId, 3))
    }
}
