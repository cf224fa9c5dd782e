/*
 * Runs one of two splash startup jobs, picked by mode. Mode 0 measures the Crashlytics report
 * folder. When the folder is over 50 MB and the optimization service is not already running, it
 * enables the optimization receiver and sets a wake-up alarm that broadcasts to it at 02:00. Any
 * exception in mode 0 goes to the crash reporter instead of being thrown. Other modes observe the
 * splash view model's goals, on first launch only.
 */
package app.detail

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import app.callbacks.ResultCallback
import app.helpers.ShareHelper
import crash.CrashReporter
import tech.torbevik.dwa.app.architecture.ui.SplashActivity
import tech.torbevik.dwa.app.receivers.AppOptimizationReceiver
import tech.torbevik.dwa.app.services.AppOptimizationService

class SplashStartupTask(
    val activity: SplashActivity,
    val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                try {
                    // Checking Crashlytics report folder size
                    val dirSize = ShareHelper.getCrashlyticsFolderSize(activity.applicationContext)
                    // The test is strictly greater: 60,000,000 bytes takes this branch, but
                    // exactly 50,000,000 does not.
                    if (dirSize > 50000000L) { // If size is bigger than 50MB
                        val manager =
                            activity.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                        // Int.MAX_VALUE asks for every running service; if the service is found,
                        // the early return skips enabling and scheduling.
                        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
                            if (AppOptimizationService::class.java.name == service.service.className) {
                                Log.d(
                                    "SplashActivity",
                                    "AppOptimizationService is already running..."
                                )
                                return
                            }
                        }
                        // If NOT running or did not run
                        val appOptimizationReceiver =
                            ComponentName(activity.applicationContext, AppOptimizationReceiver::class.java)
                        // A disabled receiver gets no broadcasts, so it is enabled first;
                        // DONT_KILL_APP keeps the running app alive through the change.
                        activity.applicationContext.packageManager.setComponentEnabledSetting(
                            appOptimizationReceiver,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP
                        )
                        val serviceIntent = Intent(
                            activity.applicationContext,
                            AppOptimizationReceiver::class.java
                        )
                        // The same request code and intent give back the same PendingIntent, so
                        // setting the alarm again replaces the earlier one. From Android 12,
                        // mutability must be stated, hence FLAG_IMMUTABLE.
                        val pendingIntent = PendingIntent.getBroadcast(
                            activity.applicationContext,
                            0,
                            serviceIntent,
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                PendingIntent.FLAG_IMMUTABLE
                            } else {
                                PendingIntent.FLAG_UPDATE_CURRENT
                            }
                        )
                        val alarm =
                            activity.applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                        // Set the alarm for a certain time
                        val calSet = Calendar.getInstance()
                        calSet.timeInMillis = System.currentTimeMillis()
                        // Only the hour and minute change; the date, seconds and milliseconds
                        // stay. For example, a run at 14:35:12.345 gives 02:00:12.345 on the same
                        // day.
                        calSet[Calendar.HOUR_OF_DAY] = 2
                        calSet[Calendar.MINUTE] = 0
                        alarm[AlarmManager.RTC_WAKEUP, calSet.timeInMillis] = pendingIntent
                        Log.e(
                            "SplashActivity", "AppOptimizationService scheduled to: " + SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss.SSS",
                                Locale.getDefault()
                            ).format(calSet.time) + "."
                        )
                    } else {
                        Log.d(
                            "SplashActivity",
                            "Crashlytics folder size is OK! Crashlytics folder size = $dirSize"
                        )
                    }
                } catch (e: Exception) {
                    CrashReporter.report(Exception("Error checking crashlytics folder size", e))
                }
            }

            else -> {
                // ResultCallback receives each goals value while the activity is at least started.
                if (activity.firstLaunch) activity.splashViewModel.goals.observe(
                    activity,
                    ResultCallback(4, activity)
                )
            }
        }
    }
}
