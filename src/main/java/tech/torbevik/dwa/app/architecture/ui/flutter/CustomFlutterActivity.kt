/*
 * A FlutterActivity subclass whose companion answers every database request from Dart with
 * notImplemented, after logging a warning that carries the request id.
 */
package tech.torbevik.dwa.app.architecture.ui.flutter

import android.util.Log
import app.goal.actions.DatabaseProvider
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.MethodChannel

/**
 * The Flutter screens (statistics, last motivational quote) open here, on the engine cached as
 * "AppFlutterEngineId", with the route and its parameters as intent extras.
 */
class CustomFlutterActivity : FlutterActivity() {
    companion object {
        /**
         * Answers a database request from the Dart side through [result]. No Dart code runs in this
         * build (the Flutter engine is a stand-in), so no request is known here: each is answered as
         * not implemented.
         */
        @JvmStatic
        fun handleDatabaseRequest(
            db: DatabaseProvider,
            fetchId: Int,
            context: CustomFlutterActivity,
            result: MethodChannel.Result
        ) {
            Log.w("CustomFlutterActivity", "No handler for database request $fetchId")
            // notImplemented completes the call, so the Dart side's invokeMethod future fails with
            // a MissingPluginException instead of waiting.
            result.notImplemented()
        }
    }
}
