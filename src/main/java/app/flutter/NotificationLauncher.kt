/*
 * Opens the Flutter screen at the "/simpleNotification" route on a cached engine. It passes the
 * host's theme name, the upper-cased localization string, the dark-mode flag and a JSON parameter
 * string holding the last motivational quote shown. These values come from the same preferences
 * ThemedActivity reads, so the Flutter screen matches the native theme.
 */
package app.flutter

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import io.flutter.embedding.android.FlutterActivity
import app.base.ThemedActivity
import org.json.JSONObject
import tech.torbevik.dwa.R
import tech.torbevik.dwa.app.architecture.ui.flutter.CustomFlutterActivity

object NotificationLauncher {
    @JvmStatic
    fun startSimpleNotification(activity: ThemedActivity) {
        // The id must name an engine already in FlutterEngineCache; if none is there,
        // FlutterActivity fails with IllegalStateException when it starts.
        val intent = FlutterActivity.CachedEngineIntentBuilder(
            CustomFlutterActivity::class.java, "AppFlutterEngineId"
        ).build(activity)

        intent.let { flutterIntent ->
            flutterIntent.putExtra("route", "/simpleNotification")

            val prefs: SharedPreferences =
                activity.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)
            val currentAppTheme =
                prefs.getString("APP_CURRENT_THEME", "Black")
            flutterIntent.putExtra("theme", currentAppTheme)

            val localization = activity.resources
                .getString(R.string.localization)
                .uppercase()
            flutterIntent.putExtra("localization", localization)

            val sharedPefs = activity.getSharedPreferences(
                PreferenceManager.getDefaultSharedPreferencesName(activity), Context.MODE_PRIVATE
            )
            val darkModeOn = sharedPefs.getBoolean(
                activity.resources
                    .getString(R.string.dark_mode_on), false
            )
            flutterIntent.putExtra("darkModeON", darkModeOn)

            val prefs2 = activity.getSharedPreferences(
                "DWA_PREFS", Context.MODE_PRIVATE
            )
            // JSONObject.quote escapes the quote and wraps it in double quotes, so He said "hi"
            // becomes "He said \"hi\"" and the JSON stays valid; a missing quote becomes "".
            flutterIntent.putExtra(
                "params",
                "{\"title\": null, \"body\":${
                    JSONObject.quote(prefs2.getString("LAST_MOTIVATIONAL_QUOTE_SHOWN", ""))
                }, \"appName\": \"${activity.resources.getString(R.string.app_name)}\"}"
            )

            activity.startActivity(flutterIntent, null)
        }
    }
}
