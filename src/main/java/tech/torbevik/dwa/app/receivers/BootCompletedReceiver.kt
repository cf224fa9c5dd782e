/*
 * After a device boot, queues a job that schedules the progress notification, then queues a widget
 * update, then calls LocaleHolder.scheduleWidgetRefresh, in that order.
 */
package tech.torbevik.dwa.app.receivers

import support.JobEnqueuer
import localization.LocaleHolder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import tech.torbevik.dwa.app.services.NotificationJobIntentService
import tech.torbevik.dwa.app.services.WidgetUpdateJobIntentService

class BootCompletedReceiver : BroadcastReceiver()  {
    override fun onReceive(context: Context, intent: Intent) {
        // Only ACTION_BOOT_COMPLETED does anything; any other action falls through the when
        // without effect.
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED -> {
                Log.d("BootCompletedReceiver", "Boot completed event")

                val flags =
                    NotificationJobIntentService
                        .DEFAULT_JOB_FLAGS
                val serviceIntent = Intent(context, NotificationJobIntentService::class.java).apply {
                    action =
                        "action.ACTION_SCHEDULE_PROGRESS_NOTIFICATION"
                    // True marks this as the boot-time request; the new-version and progress
                    // receivers send the same key as false.
                    putExtra("BootCompleted", true)
                }
                JobEnqueuer.enqueueWork(
                    context,
                    NotificationJobIntentService::class.java,
                    NotificationJobIntentService.JOB_ID,
                    serviceIntent
                )

                WidgetUpdateJobIntentService.enqueueWork(context)


                LocaleHolder.scheduleWidgetRefresh(context, false)
            }
        }
    }
}
