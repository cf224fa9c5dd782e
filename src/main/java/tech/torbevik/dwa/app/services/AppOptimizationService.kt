/*
 * Runs as a started, unbound foreground service: onStartCommand shows a low-priority notification
 * and enters the foreground. It then deletes the crash-report folders on a new thread, so the main
 * thread is not blocked. When the deletion ends, that same thread removes the notification and
 * stops the service for this start. clearCrashReports can also be called directly with any folder.
 */
package tech.torbevik.dwa.app.services

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import notifications.NotificationChannels
import tech.torbevik.dwa.app.R
import java.io.File

/**
 * Frees the space taken by the crash-report folder (the splash screen schedules this when the
 * folder has grown too large), as a short foreground service that stops itself when done.
 */
class AppOptimizationService : Service() {

    /**
     * Returns no binder, so the service can only be started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Started with startForegroundService on O+, so it must go to the foreground at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(NotificationChannels.optimizationChannel(this))
        }
        val notification = NotificationCompat.Builder(this, NotificationChannels.OPTIMIZATION_CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher_toolbar)
            .setContentTitle(getString(R.string.app_optimization_notification_title))
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
        // The foreground type argument exists from API 29; earlier versions get 0.
        ServiceCompat.startForeground(
            this, NOTIFICATION_ID, notification,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC else 0
        )
        Thread {
            clearCrashReports(filesDir)
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
            // stopSelf(startId) stops the service only if no later start arrived, so an
            // overlapping start keeps it alive until its own work ends.
            stopSelf(startId)
        }.start()
        // If the process is killed during deletion, the service is not restarted.
        return START_NOT_STICKY
    }

    companion object {
        /** Read and discarded by AppOptimizationReceiver. */
        const val DEFAULT_FLAGS = 0

        private const val NOTIFICATION_ID = 103

        /** Deletes the crash-report folders (`.com.google.firebase.crashlytics*`) under [dir]. */
        @JvmStatic
        fun clearCrashReports(dir: File) {
            // listFiles returns null when dir is not a readable folder, and ?. then does nothing;
            // deleteRecursively returns false when any file inside remains.
            dir.listFiles { file -> file.name.startsWith(".com.google.firebase.crashlytics") }
                ?.forEach { folder ->
                    val deleted = folder.deleteRecursively()
                    Log.d("AppOptimizationSvc", "Deleted ${folder.name}: $deleted")
                }
        }
    }
}
