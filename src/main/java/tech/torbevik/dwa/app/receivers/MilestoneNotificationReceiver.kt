/*
 * Turns a milestone broadcast into a job for NotificationJobIntentService that carries the
 * broadcast's goal id. The job is queued through JobEnqueuer under the same JOB_ID the other
 * notification receivers use.
 */
package tech.torbevik.dwa.app.receivers

import support.JobEnqueuer
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import tech.torbevik.dwa.app.services.NotificationJobIntentService

class MilestoneNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Log.d("MilestoneNotifRcv", "Broadcast received")

        val flags =
            NotificationJobIntentService
                .DEFAULT_JOB_FLAGS


        // A broadcast without a GoalId extra yields 0, which is forwarded as it is; nothing here
        // checks that such a goal exists.
        val goalId = intent.getIntExtra("GoalId", 0)

        val serviceIntent = Intent(context, NotificationJobIntentService::class.java).apply {
            action = "action.ACTION_MILESTONE_NOTIFICATION"
            putExtra("GoalId", goalId)
        }

        JobEnqueuer.enqueueWork(
            context,
            NotificationJobIntentService::class.java,
            NotificationJobIntentService.JOB_ID,
            serviceIntent
        )

    }
}
