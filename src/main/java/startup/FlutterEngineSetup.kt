/*
 * Builds one FlutterEngine and stores it in Application. It sets the initial route to "/" and
 * starts the default Dart entrypoint, so the engine is warm before any screen opens. The engine is
 * then cached under "AppFlutterEngineId" for FlutterActivity to reuse. The file also registers
 * four goal widget receivers for time ticks and one screen-on receiver. From Android 13 onward
 * these go through ContextUtils; earlier versions call Context.registerReceiver directly.
 */
package startup

import util.ContextUtils
import tech.torbevik.dwa.app.Application

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor

object FlutterEngineSetup {
    /**
     * The initial route is set before executeDartEntrypoint because the engine reads it only when
     * Dart starts.
     */
    fun initFlutterEngine(context: Context) {
        // Instantiate a FlutterEngine.
        Application.flutterEngine = FlutterEngine(context)

        // initial route
        Application.flutterEngine!!.navigationChannel.setInitialRoute("/")

        // Start executing Dart code to pre-warm the FlutterEngine.
        Application.flutterEngine!!.getDartExecutor().executeDartEntrypoint(
            DartExecutor.DartEntrypoint.createDefault()
        )

        // Cache the FlutterEngine to be used by FlutterActivity.
        FlutterEngineCache
            .getInstance()
            .put("AppFlutterEngineId", Application.flutterEngine)

        Log.e("DWA", "CachedFlutterEngine created.")
    }

    // register receiver
    fun registerReceivers(context: Context) {
        // ACTION_TIME_TICK is sent once a minute and reaches only receivers registered at runtime,
        // which is why these widgets are registered here.
        val filter = IntentFilter(Intent.ACTION_TIME_TICK)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextUtils.registerTimeReceiver(context, Application.goalWidget, filter)
            ContextUtils.registerTimeReceiver(context, Application.goalWidget2, filter)
            ContextUtils.registerTimeReceiver(context, Application.goalWidget3, filter)
            ContextUtils.registerTimeReceiver(context, Application.goalWidget4, filter)
        } else {
            context.registerReceiver(Application.goalWidget, filter)
            context.registerReceiver(Application.goalWidget2, filter)
            context.registerReceiver(Application.goalWidget3, filter)
            context.registerReceiver(Application.goalWidget4, filter)
        }

        // Only ACTION_SCREEN_ON is added, so the screen receiver never sees screen-off broadcasts.
        val filter2 = IntentFilter()
        filter2.addAction(Intent.ACTION_SCREEN_ON)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextUtils.registerScreenReceiver(context, Application.screenStateReceiver, filter2)
        } else {
            context.registerReceiver(Application.screenStateReceiver, filter2)
        }
    }
}
