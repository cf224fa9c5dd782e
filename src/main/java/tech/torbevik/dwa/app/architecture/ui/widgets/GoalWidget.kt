/*
 * Receives every broadcast for the goal widget and handles it in onReceive. onReceive does not
 * call the superclass, so onEnabled and onDisabled run only because it calls them itself. It first
 * resolves the widget ids, taking them from EXTRA_APPWIDGET_IDS when that reads as an integer list
 * and otherwise from all ids the manager holds for this provider. It then acts on the action: the
 * minute tick and APPWIDGET_UPDATE call p0_2.u for each id, lifecycle actions are logged and
 * reported, OPEN_APP_CLICK starts SplashActivity, and NEXT_GOAL_CLICK hands the ids to a
 * GoalWidgetUpdater on BackgroundExecutor.
 */
package tech.torbevik.dwa.app.architecture.ui.widgets

import app.database.StartupTask
import collections.ListFactory
import executors.BackgroundExecutor
import analytics.AnalyticsLogger
import app.widget.GoalWidgetUpdater
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.internal.play_billing.p0_2
import app.widget.WidgetEventLog
import tech.torbevik.dwa.app.architecture.ui.SplashActivity

class GoalWidget : AppWidgetProvider() {

    /**
     * Hands a StartupTask built with 2 to BackgroundExecutor instead of running it here, then
     * reports e:onEnabled under the shared widget event name.
     */
    override fun onEnabled(context: Context) {
        Log.e(LOG_TAG, "WIDGET onEnabled  called.")

        val backgroundTask = StartupTask(context, 2)
        BackgroundExecutor.execute(backgroundTask)


        val firebaseAnalytics = AnalyticsLogger(context, 0)
        firebaseAnalytics.logEvent(EVENT_WIDGET, "e:onEnabled")
    }

    /**
     * Mirrors onEnabled, using a StartupTask built with 1 and the e:onDisabled event.
     */
    override fun onDisabled(context: Context) {
        Log.e(LOG_TAG, "WIDGET onDisabled called.")

        val backgroundTask = StartupTask(context, 1)
        BackgroundExecutor.execute(backgroundTask)


        val firebaseAnalytics = AnalyticsLogger(context, 0)
        firebaseAnalytics.logEvent(
            EVENT_WIDGET,
            "e:onDisabled"
        )
    }

    override fun onReceive(context: Context, intent: Intent) {
        val firebaseAnalytics: AnalyticsLogger
        // Stays null if neither the extra nor the manager yields ids; later branches either check
        // for null or pass the value on as it is.
        var appWidgetIds: ArrayList<Int>? = null
        // The extra is read only when its key is present. If it is not stored as an integer
        // ArrayList, the read can return null or throw; either way, the fallback below supplies
        // the ids.
        if (intent.extras != null && intent.extras!!
                .containsKey(AppWidgetManager.EXTRA_APPWIDGET_IDS)
        ) {
            try {
                appWidgetIds =
                    intent.getIntegerArrayListExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
            } catch (e: Exception) {
                Log.e(
                    LOG_TAG,
                    "Error getting EXTRA_APPWIDGET_IDS (ignore it!)",
                    e
                )
            }
        }

        // Fallback to every id this provider currently has. An empty array gives an empty list, so
        // the per-id loops do nothing.
        if (appWidgetIds == null) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val allIds = appWidgetManager.getAppWidgetIds(
                ComponentName(
                    context,
                    GoalWidget::class.java
                )
            )
            if (allIds != null) {
                // A fresh list is created and handed to ListFactory.toCollection along with the
                // manager's ids.
                appWidgetIds = ArrayList()
                ListFactory.toCollection(allIds, appWidgetIds)
            }
        }

        // Matching is on the action string only; a null or unlisted action matches no branch, so
        // nothing happens beyond resolving the ids.
        when (intent.action) {
            "android.intent.action.TIME_TICK" -> {
                // Android broadcasts TIME_TICK once a minute. This path calls p0_2.u with true for
                // each id, while APPWIDGET_UPDATE and onUpdate pass false.
                Log.e(
                    LOG_TAG, "DWAGoalWidget action ACTION_AUTO_UPDATE fired."
                )
                if (appWidgetIds != null) {
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    for (appWidgetId in appWidgetIds) {
                        p0_2.u(
                            context,
                            appWidgetManager,
                            appWidgetId,
                            true
                        )
                    }
                }
            }

            "android.appwidget.action.APPWIDGET_ENABLED" -> {
                // These lifecycle actions are logged and sent to analytics; enabling and disabling
                // also record the widget's state (onEnabled/onDisabled). No widget is redrawn here.
                WidgetEventLog.log(
                    LOG_TAG, "DWAGoalWidget action DEF_APPWIDGET_ENABLED fired.", context,
                    EVENT_WIDGET, "e:APPWIDGET_ENABLED"
                )
                // Called directly because onReceive skips the superclass dispatch; the log call
                // above runs first.
                onEnabled(context)
            }

            "android.appwidget.action.APPWIDGET_DISABLED" -> {
                WidgetEventLog.log(
                    LOG_TAG, "DWAGoalWidget action DEF_APPWIDGET_DISABLED fired.", context,
                    EVENT_WIDGET, "e:APPWIDGET_DISABLED"
                )
                onDisabled(context)
            }

            "android.appwidget.action.APPWIDGET_DELETED" -> {
                // Deleted, configure and update-options actions are only logged and reported;
                // nothing else is done for them.
                WidgetEventLog.log(
                    LOG_TAG, "DWAGoalWidget action DEF_APPWIDGET_DELETED fired.", context,
                    EVENT_WIDGET, "e:APPWIDGET_DELETED"
                )
            }

            "android.appwidget.action.APPWIDGET_CONFIGURE" -> {
                WidgetEventLog.log(
                    LOG_TAG, "DWAGoalWidget action DEF_APPWIDGET_CONFIGURE fired.", context,
                    EVENT_WIDGET, "e:APPWIDGET_CONFIGURE"
                )
            }

            "android.appwidget.action.APPWIDGET_UPDATE_OPTIONS" -> {
                WidgetEventLog.log(
                    LOG_TAG, "DWAGoalWidget action DEF_APPWIDGET_UPDATE_OPTIONS fired.", context,
                    EVENT_WIDGET, "e:APPWIDGET_UPDATE_OPTIONS"
                )
            }

            "android.appwidget.action.APPWIDGET_UPDATE" -> {
                Log.e(
                    LOG_TAG, "DWAGoalWidget action DEF_APPWIDGET_UPDATE fired."
                )
                if (appWidgetIds != null) {
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    for (appWidgetId in appWidgetIds) {
                        p0_2.u(
                            context,
                            appWidgetManager,
                            appWidgetId,
                            false
                        )
                    }
                }
            }

            "OPEN_APP_CLICK" -> {
                Log.e(
                    LOG_TAG, "DWAGoalWidget action DEF_OPEN_APP_CLICK fired."
                )
                // firebaseAnalytics is assigned exactly once in each branch that uses it, which
                // Kotlin allows for a val declared without a value.
                firebaseAnalytics = AnalyticsLogger(context, 0)
                firebaseAnalytics.logEvent(EVENT_WIDGET, "e:OPEN_APP_CLICK")
                val open = Intent(context, SplashActivity::class.java)
                // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TASK
                // removes the existing task so that SplashActivity becomes its root.
                open.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                context.startActivity(open)
            }

            "NEXT_GOAL_CLICK" -> {
                Log.e(
                    LOG_TAG, "DWAGoalWidget action DEF_NEXT_GOAL_CLICK fired."
                )
                firebaseAnalytics = AnalyticsLogger(context, 0)
                firebaseAnalytics.logEvent(EVENT_WIDGET, "e:NEXT_GOAL_CLICK")

                // appWidgetIds may be null here and is passed as it is; the 0 separates this call
                // from GoalWidget2's, which passes 1.
                BackgroundExecutor.execute(
                    GoalWidgetUpdater(context, appWidgetIds, 0)
                )
            }
        }
    }

    /**
     * Calls p0_2.u with false for each given id in array order; an empty array does nothing.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        val N = appWidgetIds.size
        var i = zeroValue
        while (i < N) {
            val appWidgetId = appWidgetIds[i]
            p0_2.u(
                context,
                appWidgetManager,
                appWidgetId,
                false
            )
            i++
        }
    }


    /**
     * LOG_TAG tags every log line in this class. EVENT_WIDGET is the event name for all its
     * analytics calls, and GoalWidget2 uses the same name and the same e: values.
     */
    companion object {
        const val zeroValue = 0
        private const val LOG_TAG = "DWAGoalWidget"
        private const val EVENT_WIDGET = "WIDGET_Event"
    }
}
