/*
 * Receives the broadcasts for the second goal widget, resolving widget ids first and then acting
 * on the action string in onReceive. onReceive never calls the superclass, so onEnabled and
 * onDisabled run only when it calls them. Ids come from EXTRA_APPWIDGET_IDS when that reads as an
 * integer list, otherwise from every id the manager holds for GoalWidget2. The minute tick and
 * APPWIDGET_UPDATE pass each id to GoalWidgetRedraw.redrawGoalWidget2, lifecycle actions are
 * logged and reported, OPEN_APP_CLICK starts SplashActivity in a new task, and NEXT_GOAL_CLICK
 * runs a GoalWidgetUpdater on BackgroundExecutor. It follows GoalWidget step for step, except for
 * the per-id call, the numbers given to StartupTask and GoalWidgetUpdater, and Log.d in place of
 * Log.e for actions.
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
import app.widget.GoalWidgetRedraw
import app.widget.WidgetEventLog
import tech.torbevik.dwa.app.architecture.ui.SplashActivity

class GoalWidget2 : AppWidgetProvider() {

    /**
     * Hands a StartupTask built with 4 to BackgroundExecutor instead of running it here, then
     * reports e:onEnabled.
     */
    override fun onEnabled(context: Context) {
        Log.e(LOG_TAG, "WIDGET2 onEnabled  called.")

        val backgroundTask = StartupTask(context, 4)
        BackgroundExecutor.execute(backgroundTask)


        val firebaseAnalytics = AnalyticsLogger(context, 0)
        firebaseAnalytics.logEvent(EVENT_WIDGET, "e:onEnabled")
    }

    /**
     * Follows the same pattern with 3 and e:onDisabled; GoalWidget uses 2 and 1 in these two
     * callbacks.
     */
    override fun onDisabled(context: Context) {
        Log.e(LOG_TAG, "WIDGET2 onDisabled called.")

        val backgroundTask = StartupTask(context, 3)
        BackgroundExecutor.execute(backgroundTask)


        val firebaseAnalytics = AnalyticsLogger(context, 0)
        firebaseAnalytics.logEvent(
            EVENT_WIDGET,
            "e:onDisabled"
        )
    }

    override fun onReceive(context: Context, intent: Intent) {
        val firebaseAnalytics: AnalyticsLogger
        // Null until one of the two sources yields ids; it stays null when the extra is unusable
        // and the manager returns null.
        var appWidgetIds: ArrayList<Int>? = null
        // The extra is read only if its key exists. A value of another type can give null or an
        // exception; the exception is logged, and in both cases the fallback below takes over.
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

        // Falls back to the ids bound to GoalWidget2 itself, not to GoalWidget, so each provider
        // resolves only its own instances.
        if (appWidgetIds == null) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val allIds = appWidgetManager.getAppWidgetIds(
                ComponentName(
                    context,
                    GoalWidget2::class.java
                )
            )
            if (allIds != null) {
                // ListFactory.toCollection receives the manager's array and this new list.
                appWidgetIds = ArrayList()
                ListFactory.toCollection(allIds, appWidgetIds)
            }
        }

        // A null or unknown action matches no branch, so the ids are resolved and then not used.
        when (intent.action) {
            "android.intent.action.TIME_TICK" -> {
                // TIME_TICK is broadcast by Android once a minute.
                Log.d(
                    LOG_TAG, "DWAGoalWidget2 action ACTION_AUTO_UPDATE fired."
                )
                // The tick path passes true to GoalWidgetRedraw.redrawGoalWidget2; the update paths pass false.
                if (appWidgetIds != null) {
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    for (appWidgetId in appWidgetIds) {
                        GoalWidgetRedraw.redrawGoalWidget2(
                            context,
                            appWidgetManager,
                            appWidgetId,
                            true
                        )
                    }
                }
            }

            "android.appwidget.action.APPWIDGET_ENABLED" -> {
                // Lifecycle actions here are logged and reported; enabling and disabling also
                // record the widget's state (onEnabled/onDisabled). No redraw happens here.
                WidgetEventLog.log(
                    LOG_TAG, "DWAGoalWidget2 action DEF_APPWIDGET_ENABLED fired.", context,
                    EVENT_WIDGET, "e:APPWIDGET_ENABLED"
                )
                // Called here explicitly because the superclass onReceive, which would dispatch
                // it, is never invoked; the event is logged before the call.
                onEnabled(context)
            }

            "android.appwidget.action.APPWIDGET_DISABLED" -> {
                WidgetEventLog.log(
                    LOG_TAG, "DWAGoalWidget2 action DEF_APPWIDGET_DISABLED fired.", context,
                    EVENT_WIDGET, "e:APPWIDGET_DISABLED"
                )
                onDisabled(context)
            }

            "android.appwidget.action.APPWIDGET_DELETED" -> {
                // Deleted, configure and update-options actions are logged and reported, and
                // nothing else happens for them.
                WidgetEventLog.log(
                    LOG_TAG, "DWAGoalWidget2 action DEF_APPWIDGET_DELETED fired.", context,
                    EVENT_WIDGET, "e:APPWIDGET_DELETED"
                )
            }

            "android.appwidget.action.APPWIDGET_CONFIGURE" -> {
                WidgetEventLog.log(
                    LOG_TAG, "DWAGoalWidget2 action DEF_APPWIDGET_CONFIGURE fired.", context,
                    EVENT_WIDGET, "e:APPWIDGET_CONFIGURE"
                )
            }

            "android.appwidget.action.APPWIDGET_UPDATE_OPTIONS" -> {
                WidgetEventLog.log(
                    LOG_TAG, "DWAGoalWidget2 action DEF_APPWIDGET_UPDATE_OPTIONS fired.", context,
                    EVENT_WIDGET, "e:APPWIDGET_UPDATE_OPTIONS"
                )
            }

            "android.appwidget.action.APPWIDGET_UPDATE" -> {
                Log.d(
                    LOG_TAG, "DWAGoalWidget2 action DEF_APPWIDGET_UPDATE fired."
                )
                if (appWidgetIds != null) {
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    for (appWidgetId in appWidgetIds) {
                        GoalWidgetRedraw.redrawGoalWidget2(
                            context,
                            appWidgetManager,
                            appWidgetId,
                            false
                        )
                    }
                }
            }

            "OPEN_APP_CLICK" -> {
                Log.d(
                    LOG_TAG, "DWAGoalWidget2 action DEF_OPEN_APP_CLICK fired."
                )
                // Each click branch builds its own AnalyticsLogger with 0 before reporting; the
                // val declared above is assigned once per branch.
                firebaseAnalytics = AnalyticsLogger(context, 0)
                firebaseAnalytics.logEvent(EVENT_WIDGET, "e:OPEN_APP_CLICK")
                val open = Intent(context, SplashActivity::class.java)
                // NEW_TASK is needed to start an activity from a non-activity context; with
                // CLEAR_TASK, any existing task is cleared so that SplashActivity starts at its
                // root.
                open.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                context.startActivity(open)
            }

            "NEXT_GOAL_CLICK" -> {
                Log.d(
                    LOG_TAG, "DWAGoalWidget2 action DEF_NEXT_GOAL_CLICK fired."
                )
                firebaseAnalytics = AnalyticsLogger(context, 0)
                firebaseAnalytics.logEvent(EVENT_WIDGET, "e:NEXT_GOAL_CLICK")

                // The id list, which may be null, goes to GoalWidgetUpdater with 1 where
                // GoalWidget passes 0; the work is handed to BackgroundExecutor.
                BackgroundExecutor.execute(
                    GoalWidgetUpdater(context, appWidgetIds, 1)
                )
            }
        }
    }

    /**
     * Redraws each given id through GoalWidgetRedraw.redrawGoalWidget2 with false. Nothing happens for an empty array.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // N is read once, and the loop visits indices zeroValue through N - 1 in order.
        val N = appWidgetIds.size
        var i = zeroValue
        while (i < N) {
            val appWidgetId = appWidgetIds[i]
            GoalWidgetRedraw.redrawGoalWidget2(
                context,
                appWidgetManager,
                appWidgetId,
                false
            )
            i++
        }
    }


    /**
     * zeroValue is the loop start in onUpdate. LOG_TAG differs from GoalWidget's, but EVENT_WIDGET
     * and the e: values are the same, so the event name alone does not tell the two widgets apart.
     */
    companion object {
        const val zeroValue = 0
        private const val LOG_TAG = "DWAGoalWidget2"
        private const val EVENT_WIDGET = "WIDGET_Event"
    }
}
