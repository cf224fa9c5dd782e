/*
 * Refreshes the widgets through DatabaseUtil each time the screen turns on. A screen-off broadcast
 * is only logged, and any other action is ignored.
 */
package tech.torbevik.dwa.app.receivers

import util.DatabaseUtil
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import tech.torbevik.dwa.app.services.WidgetUpdateJobIntentService

class ScreenStateReceiver : BroadcastReceiver()  {

    override fun onReceive(context: Context, intent: Intent) {

        if (intent.action == Intent.ACTION_SCREEN_OFF) {
            Log.e("ScreenStateBR", "onReceive ACTION_SCREEN_OFF")

        } else if (intent.action == Intent.ACTION_SCREEN_ON) {
            Log.e("ScreenStateBR", "onReceive ACTION_SCREEN_ON")

            val flag =
                WidgetUpdateJobIntentService
                    .defaultFlag
            // This is the counterpart of WidgetsUpdateReceiver, which skips its immediate update
            // while the device is not interactive.
            DatabaseUtil.updateWidgets(context)
        }
    }
}
