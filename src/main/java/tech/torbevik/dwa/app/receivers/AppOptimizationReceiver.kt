/*
 * Starts AppOptimizationService for any broadcast it receives, without reading the intent's action
 * or extras, and keeps no state.
 */
package tech.torbevik.dwa.app.receivers

import androidx.core.content.ContextCompat
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import tech.torbevik.dwa.app.services.AppOptimizationService

class AppOptimizationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Log.d("AppOptimizationRcv", "Broadcast received")


        val flags =
            AppOptimizationService
                .DEFAULT_FLAGS
        // From API 26 a background app may not start an ordinary background service, so the
        // foreground start is used there; the service must then call startForeground shortly after
        // it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, Intent(context, AppOptimizationService::class.java))
        } else {
            context.startService(Intent(context, AppOptimizationService::class.java))
        }

        Log.e("AppOptimizationSvc", "AppOptimizationService started.")
    }
}
