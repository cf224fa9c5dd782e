/*
 * Handles broadcasts for one home-screen widget type: onReceive works out which widget ids a
 * broadcast targets, then switches on the action string. Enabling and disabling queue a
 * StartupTask on BackgroundExecutor with codes 6 and 7 and log an analytics event. Update and
 * TIME_TICK pass each id to GoalWidgetRedraw.redrawGoalWidget3, with the last argument false for
 * update and true for the tick, and OPEN_APP_CLICK starts SplashActivity. onReceive does all
 * dispatch itself and never calls the base class's onReceive, so onEnabled and onDisabled are
 * reached from its branches.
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

class GoalWidget3 : AppWidgetProvider() {

    /**
     * Queues StartupTask with code 6, which pairs with 7 in onDisabled, then logs e:onEnabled
     * under WIDGET_Event through a new AnalyticsLogger built for this call.
     */
    override fun onEnabled(paramContext: Context) {
        Log.e(TAG, "WIDGET3 onEnabled  called.")
        BackgroundExecutor.execute(StartupTask(paramContext, 6))
        AnalyticsLogger(paramContext, 0).logEvent("WIDGET_Event", "e:onEnabled")

    }

    override fun onDisabled(paramContext: Context) {
        Log.e(TAG, "WIDGET3 onDisabled called.")
        BackgroundExecutor.execute(StartupTask(paramContext, 7))
        AnalyticsLogger(paramContext, 0).logEvent("WIDGET_Event", "e:onDisabled")
    }

    /**
     * Redraws every id the caller passes, with false as the last argument and the caller's
     * AppWidgetManager; an empty array redraws nothing.
     */
    override fun onUpdate(paramContext: Context, paramAppWidgetManager: AppWidgetManager,
                          paramArrayOfInt: IntArray) {
        paramArrayOfInt.forEach {
            GoalWidgetRedraw.redrawGoalWidget3(paramContext, paramAppWidgetManager, it, false)
        }
    }

    override fun onReceive(paramContext: Context, paramIntent: Intent) {
        val extras = paramIntent.extras
        // Stays null unless the intent carries a readable EXTRA_APPWIDGET_IDS list, and null
        // triggers the lookup below.
        var appWidgetIds: ArrayList<Int>? = null
        if (extras != null) {
            if (extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
                // Any exception from reading the extra is logged and treated as if there were no
                // extra, so the ids come from the fallback.
                try {
                    appWidgetIds = paramIntent.getIntegerArrayListExtra(
                            AppWidgetManager.EXTRA_APPWIDGET_IDS)
                } catch (e: Exception) {
                    appWidgetIds = null
                    Log.e(TAG, "Error getting EXTRA_APPWIDGET_IDS (ignore it!)", e)
                }
            }
        }

        // Fallback: every id AppWidgetManager currently holds for this provider class, copied into
        // an ArrayList; if that call returns null, appWidgetIds stays null and the redraw branches
        // skip their loops.
        if (appWidgetIds == null) {
            appWidgetIds = AppWidgetManager.getInstance(paramContext)
                    .getAppWidgetIds(ComponentName(paramContext, GoalWidget3::class.java))
                    ?.toCollection(ArrayList())
        }
        // Actions are matched by literal string, and an unmatched action is ignored. The lifecycle
        // branches hand the tag, a message and an event name to WidgetEventLog (enable/disable also
        // record the widget's state); they redraw nothing.
        when (paramIntent.action) {
            "android.appwidget.action.APPWIDGET_ENABLED" -> {
                WidgetEventLog.log(TAG, DWAGoalWidget3_ACTION + "DEF_APPWIDGET_ENABLED fired.", paramContext,
                        "WIDGET_Event", "e:APPWIDGET_ENABLED")
                // Because the base onReceive is not called, the enabled hook runs through this
                // direct call.
                onEnabled(paramContext)
            }
            "android.appwidget.action.APPWIDGET_DISABLED" -> {
                WidgetEventLog.log(TAG, DWAGoalWidget3_ACTION + "DEF_APPWIDGET_DISABLED fired.", paramContext,
                        "WIDGET_Event", "e:APPWIDGET_DISABLED")
                onDisabled(paramContext)
            }
            "android.appwidget.action.APPWIDGET_CONFIGURE" -> {
                WidgetEventLog.log(TAG, DWAGoalWidget3_ACTION + "DEF_APPWIDGET_CONFIGURE fired.", paramContext,
                        "WIDGET_Event", "e:APPWIDGET_CONFIGURE")
            }
            "android.appwidget.action.APPWIDGET_DELETED" -> {
                WidgetEventLog.log(TAG, DWAGoalWidget3_ACTION + "DEF_APPWIDGET_DELETED fired.", paramContext,
                        "WIDGET_Event", "e:APPWIDGET_DELETED")
            }
            "android.appwidget.action.APPWIDGET_UPDATE" -> {
                Log.e(TAG, DWAGoalWidget3_ACTION + "DEF_APPWIDGET_UPDATE fired.")
                // Ids from the extra or the fallback are redrawn with false, and each loop fetches
                // its own AppWidgetManager instance.
                if (appWidgetIds != null) {
                    val manager = AppWidgetManager.getInstance(paramContext)
                    appWidgetIds.forEach {
                        GoalWidgetRedraw.redrawGoalWidget3(paramContext, manager, it, false)
                    }
                }
            }
            "android.appwidget.action.APPWIDGET_UPDATE_OPTIONS" -> {
                WidgetEventLog.log(TAG, DWAGoalWidget3_ACTION + "DEF_APPWIDGET_UPDATE_OPTIONS fired.", paramContext,
                        "WIDGET_Event", "e:APPWIDGET_UPDATE_OPTIONS")

            }
            "android.intent.action.TIME_TICK" -> {
                Log.e(TAG, DWAGoalWidget3_ACTION + "ACTION_AUTO_UPDATE fired.")
                if (appWidgetIds != null) {
                    val manager = AppWidgetManager.getInstance(paramContext)
                    appWidgetIds.forEach {
                        // Passing true is the one difference from the update branch; the ids are
                        // found the same way, so a tick with no id extra redraws every instance of
                        // this provider.
                        GoalWidgetRedraw.redrawGoalWidget3(paramContext, manager, it, true)
                    }
                }
            }
            "OPEN_APP_CLICK" -> {
                Log.e(TAG, DWAGoalWidget3_ACTION + "DEF_OPEN_APP_CLICK fired.")
                AnalyticsLogger(paramContext, 0).logEvent("WIDGET_Event", "e:OPEN_APP_CLICK")
                val intent = Intent(paramContext, SplashActivity::class.java)
                // NEW_TASK is required to start an activity from a non-Activity context such as
                // this receiver's; CLEAR_TASK also removes the activities already in that task, so
                // SplashActivity starts as its only screen.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                paramContext.startActivity(intent)
            }
        }
    }

    companion object {
        private const val TAG = "DWAGoalWidget3"
        /**
         * Prefix for onReceive log messages, e.g. "DWAGoalWidget3 action DEF_APPWIDGET_UPDATE
         * fired.".
         */
        private const val DWAGoalWidget3_ACTION = "DWAGoalWidget3 action "
        const val DEFAULT_ID = 0
    }
}
