/*
 * When at least one of the four widgets is enabled in preferences, re-registers two sets of
 * receivers on the application context. The four goal widget receivers held by Application are
 * registered for the minute tick, and the shared screen state receiver for screen-on. It then
 * schedules a widget refresh and, only if the device is interactive, updates the widgets right
 * away. Each registration is preceded by an unregister of the same object.
 */
package tech.torbevik.dwa.app.receivers

import app.counter.database.PrefsHelper
import support.ReceiverRegistrar
import util.DatabaseUtil
import localization.LocaleHolder
import prefs.PreferenceKey
import logging.ErrorLogger
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.PowerManager
import android.util.Log
import tech.torbevik.dwa.app.Application
import tech.torbevik.dwa.app.services.WidgetUpdateJobIntentService

class WidgetsUpdateReceiver : BroadcastReceiver()  {


    override fun onReceive(context: Context, intent: Intent) {
        Log.d("WidgetsUpdateBR", "WidgetsUpdateReceiver received...")
        // All four flags default to false, so when nothing is stored, or every widget is disabled,
        // the broadcast is only logged.
        if (PrefsHelper.getBoolean(context, PreferenceKey.WIDGET_ENABLED, false) ||
                PrefsHelper.getBoolean(context, PreferenceKey.WIDGET_2_ENABLED, false) ||
                PrefsHelper.getBoolean(context, PreferenceKey.WIDGET_3_ENABLED, false) ||
                PrefsHelper.getBoolean(context, PreferenceKey.WIDGET_4_ENABLED, false)) {

            try {
                // ACTION_TIME_TICK is sent once a minute and only to receivers registered at
                // runtime, not to ones declared in the manifest, which is why the widgets are
                // registered here in code.
                val timeTickFilter = IntentFilter(Intent.ACTION_TIME_TICK)
                // unregisterReceiver throws IllegalArgumentException for an object that is not
                // registered, for example on the first run after boot. It is caught so that the
                // finally block still registers. If an earlier unregister throws, the later ones
                // in this block are skipped, but all four are still registered in finally.
                try {
                    // The application context is used because the context a manifest-declared
                    // receiver gets in onReceive refuses registerReceiver, and registrations made
                    // on it would not outlive this call.
                    context.applicationContext.unregisterReceiver(Application.goalWidget)
                    context.applicationContext.unregisterReceiver(Application.goalWidget2)
                    context.applicationContext.unregisterReceiver(Application.goalWidget3)
                    context.applicationContext.unregisterReceiver(Application.goalWidget4)
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } finally {
                    // On API 33 and later, registration goes through ReceiverRegistrar; earlier
                    // versions call registerReceiver on the context directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ReceiverRegistrar.registerReceiver(
                            context.applicationContext,
                            Application.goalWidget,
                            timeTickFilter
                        )
                        ReceiverRegistrar.registerReceiver(
                            context.applicationContext,
                            Application.goalWidget2,
                            timeTickFilter
                        )
                        ReceiverRegistrar.registerReceiver(
                            context.applicationContext,
                            Application.goalWidget3,
                            timeTickFilter
                        )
                        ReceiverRegistrar.registerReceiver(
                            context.applicationContext,
                            Application.goalWidget4,
                            timeTickFilter
                        )
                    } else {
                        context.applicationContext.registerReceiver(Application.goalWidget, timeTickFilter)
                        context.applicationContext.registerReceiver(Application.goalWidget2, timeTickFilter)
                        context.applicationContext.registerReceiver(Application.goalWidget3, timeTickFilter)
                        context.applicationContext.registerReceiver(Application.goalWidget4, timeTickFilter)
                    }
                }
                Log.d("BootCompletedReceiver", "ACTION_TIME_TICK registered.")
            } catch (e: Exception) {
                // Any other failure in the tick group ends up here and is logged, and the
                // screen-on group below still runs.
                ErrorLogger.logError(
                    "BootCompletedReceiver",
                    "Error registering ACTION_TIME_TICK.",
                    e,
                    "Error registering ACTION_TIME_TICK.",
                    e
                )
            }


            // This group has its own try, so a failure while registering the tick receivers does
            // not prevent the screen-on registration.
            try {
                // register for screen on
                val screenFilter = IntentFilter(Intent.ACTION_SCREEN_ON)
                try {
                    // Same unregister-then-register pattern as above, applied to the single screen
                    // state receiver with a filter for ACTION_SCREEN_ON only.
                    context.applicationContext.unregisterReceiver(Application.screenStateReceiver)
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } finally {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ReceiverRegistrar.registerReceiver(
                            context.applicationContext,
                            Application.screenStateReceiver,
                            screenFilter
                        )
                    } else {
                        context.applicationContext.registerReceiver(
                            Application.screenStateReceiver,
                            screenFilter
                        )
                    }
                }

                Log.d("BootCompletedReceiver", "ACTION_SCREEN_ON registered.")
            } catch (e: Exception) {
                ErrorLogger.logError(
                    "BootCompletedReceiver",
                    "Error registering ACTION_SCREEN_ON.",
                    e,
                    "Error registering ACTION_SCREEN_ON.",
                    e
                )
            }

            // Runs whether or not either registration succeeded, since both groups catch their
            // failures above.
            LocaleHolder.scheduleWidgetRefresh(context, false)


            val manager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            // isInteractive is true while the device is ready for the user, typically with the
            // screen on. When it is false, the update is left to ScreenStateReceiver, which calls
            // the same DatabaseUtil.updateWidgets on the next screen-on.
            if (manager.isInteractive) {

                val flag =
                    WidgetUpdateJobIntentService
                        .defaultFlag
                DatabaseUtil.updateWidgets(context)
            }
        }
    }
}
