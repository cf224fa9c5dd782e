/*
 * Receives broadcasts for a second goal-widget type and routes them by action string inside
 * onReceive, which never defers to the base class. Before the switch, the target ids are read from
 * the intent's EXTRA_APPWIDGET_IDS list or, failing that, taken from every instance of this
 * provider known to AppWidgetManager. The enable and disable paths call onEnabled and onDisabled,
 * which queue a StartupTask with codes 9 and 10 and record analytics. Update and TIME_TICK redraw
 * each id through GoalWidgetRedraw.redrawGoalWidget4, and OPEN_APP_CLICK relaunches the app at
 * SplashActivity in a cleared task.
 */
package tech.torbevik.dwa.app.architecture.ui.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import executors.BackgroundExecutor
import analytics.AnalyticsLogger
import app.database.StartupTask
import app.widget.GoalWidgetRedraw
import app.widget.WidgetEventLog
import tech.torbevik.dwa.app.architecture.ui.SplashActivity

class GoalWidget4 : AppWidgetProvider() {

    /**
     * Called from the APPWIDGET_ENABLED branch, it hands StartupTask code 9 to BackgroundExecutor
     * and logs e:onEnabled through a fresh AnalyticsLogger.
     */
    override fun onEnabled(paramContext: Context) {
        Log.e(TAG, "WIDGET4 onEnabled  called.")
        BackgroundExecutor.execute(StartupTask(paramContext, 9))
        AnalyticsLogger(paramContext, 0).logEvent("WIDGET_Event", "e:onEnabled")
    }

    /**
     * Counterpart of onEnabled, with code 10 and the event e:onDisabled.
     */
    override fun onDisabled(paramContext: Context) {
        Log.e(TAG, "WIDGET4 onDisabled called.")
        BackgroundExecutor.execute(StartupTask(paramContext, 10))
        AnalyticsLogger(paramContext, 0).logEvent("WIDGET_Event", "e:onDisabled")
    }

    /**
     * Uses the AppWidgetManager passed in, rather than fetching one with getInstance as onReceive
     * does.
     */
    override fun onUpdate(paramContext: Context, paramAppWidgetManager: AppWidgetManager,
                          paramArrayOfInt: IntArray) {
        // Each id goes to GoalWidgetRedraw.redrawGoalWidget4 with false; the TIME_TICK branch makes the same call with true.
        paramArrayOfInt.forEach {
            GoalWidgetRedraw.redrawGoalWidget4(paramContext, paramAppWidgetManager, it, false)
        }
    }

    override fun onReceive(paramContext: Context, paramIntent: Intent) {
        val extras = paramIntent.extras
        // Null here means either that there was no extra or that the read failed; both lead to the
        // manager lookup below.
        var appWidgetIds: ArrayList<Int>? = null
        if (extras != null) {
            if (extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
                try {
                    appWidgetIds = paramIntent.getIntegerArrayListExtra(
                            AppWidgetManager.EXTRA_APPWIDGET_IDS)
                } catch (e: Exception) {
                    appWidgetIds = null
                    Log.e(TAG, "Error getting EXTRA_APPWIDGET_IDS (ignore it!)", e)
                }
            }
        }

        // For example, with two instances placed and no usable extra, both of their ids end up in
        // this list; an empty array from the manager gives an empty list, so no redraw happens.
        if (appWidgetIds == null) {
            appWidgetIds = AppWidgetManager.getInstance(paramContext)
                    .getAppWidgetIds(ComponentName(paramContext, GoalWidget4::class.java))
                    ?.toCollection(ArrayList())
        }
        // The match is on the literal action string, and other actions fall through untouched.
        // Lifecycle branches pass a message and event name to WidgetEventLog (enable/disable also
        // record the widget's state).
        when (paramIntent.action) {
            "android.appwidget.action.APPWIDGET_ENABLED" -> {
                WidgetEventLog.log(TAG, DWAGoalWidget4_ACTION + "DEF_APPWIDGET_ENABLED fired.", paramContext,
                        "WIDGET_Event", "e:APPWIDGET_ENABLED")
                // The base onReceive is bypassed, so this explicit call is what runs onEnabled.
                onEnabled(paramContext)
            }
            "android.appwidget.action.APPWIDGET_DISABLED" -> {
                WidgetEventLog.log(TAG, DWAGoalWidget4_ACTION + "DEF_APPWIDGET_DISABLED fired.", paramContext,
                        "WIDGET_Event", "e:APPWIDGET_DISABLED")
                onDisabled(paramContext)
            }
            "android.appwidget.action.APPWIDGET_CONFIGURE" -> {
                WidgetEventLog.log(TAG, DWAGoalWidget4_ACTION + "DEF_APPWIDGET_CONFIGURE fired.", paramContext,
                        "WIDGET_Event", "e:APPWIDGET_CONFIGURE")
            }
            "android.appwidget.action.APPWIDGET_DELETED" -> {
                WidgetEventLog.log(TAG, DWAGoalWidget4_ACTION + "DEF_APPWIDGET_DELETED fired.", paramContext,
                        "WIDGET_Event", "e:APPWIDGET_DELETED")
            }
            "android.appwidget.action.APPWIDGET_UPDATE" -> {
                // Update and tick log through Log.d in this provider, and each id is redrawn with
                // false.
                Log.d(TAG, DWAGoalWidget4_ACTION + "DEF_APPWIDGET_UPDATE fired.")
                if (appWidgetIds != null) {
                    val manager = AppWidgetManager.getInstance(paramContext)
                    appWidgetIds.forEach {
                        GoalWidgetRedraw.redrawGoalWidget4(paramContext, manager, it, false)
                    }
                }
            }
            "android.appwidget.action.APPWIDGET_UPDATE_OPTIONS" -> {
                WidgetEventLog.log(TAG, DWAGoalWidget4_ACTION + "DEF_APPWIDGET_UPDATE_OPTIONS fired.", paramContext,
                        "WIDGET_Event", "e:APPWIDGET_UPDATE_OPTIONS")

            }
            "android.intent.action.TIME_TICK" -> {
                Log.d(TAG, DWAGoalWidget4_ACTION + "ACTION_AUTO_UPDATE fired.")
                if (appWidgetIds != null) {
                    val manager = AppWidgetManager.getInstance(paramContext)
                    appWidgetIds.forEach {
                        // Same loop as the update branch, but passing true, which is the only
                        // argument that differs between the two.
                        GoalWidgetRedraw.redrawGoalWidget4(paramContext, manager, it, true)
                    }
                }
            }
            "OPEN_APP_CLICK" -> {
                Log.d(TAG, DWAGoalWidget4_ACTION + "DEF_OPEN_APP_CLICK fired.")
                AnalyticsLogger(paramContext, 0).logEvent("WIDGET_Event", "e:OPEN_APP_CLICK")
                val intent = Intent(paramContext, SplashActivity::class.java)
                // NEW_TASK lets this non-Activity context start an activity, and CLEAR_TASK drops
                // any activities already in that task before SplashActivity starts.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                paramContext.startActivity(intent)
            }
        }
    }

    companion object {
        private const val TAG = "DWAGoalWidget4"
        /**
         * Every onReceive message starts with this prefix, e.g. "DWAGoalWidget4 action
         * ACTION_AUTO_UPDATE fired.".
         */
        private const val DWAGoalWidget4_ACTION = "DWAGoalWidget4 action "
        const val DEFAULT_ID = 0
    }
}
