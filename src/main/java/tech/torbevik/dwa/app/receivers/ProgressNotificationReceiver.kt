/*
 * Forwards a progress-notification broadcast to NotificationJobIntentService as a queued job with
 * the ACTION_PROGRESS_NOTIFICATION action. The broadcast's own extras are not read.
 */
package tech.torbevik.dwa.app.receivers

import support.JobEnqueuer
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import tech.torbevik.dwa.app.services.NotificationJobIntentService

class ProgressNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Log.d("ProgressNotifRcv", "Broadcast received")

        val flags =
            NotificationJobIntentService
                .DEFAULT_JOB_FLAGS


        val serviceIntent = Intent(context, NotificationJobIntentService::class.java).apply {
            action = "action.ACTION_PROGRESS_NOTIFICATION"
            // False here, as in the new-version receiver; only the boot receiver passes true for
            // this key.
            putExtra("BootCompleted", false)
        }

        JobEnqueuer.enqueueWork(
            context,
            NotificationJobIntentService::class.java,
            NotificationJobIntentService.JOB_ID,
            serviceIntent
        )

    }
}
