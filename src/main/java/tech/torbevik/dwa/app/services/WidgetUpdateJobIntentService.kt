/*
 * Queues a single kind of job that ignores its intent and redraws every placed widget. handle asks
 * AppWidgetManager for the ids of each provider in PROVIDERS and runs GoalWidgetUpdateTask
 * synchronously for each, so widgets are drawn one after another on the job thread. All three
 * companion entry points enqueue an empty intent under JOB_ID.
 */
package tech.torbevik.dwa.app.services

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import app.widget.GoalWidgetUpdateTask
import tech.torbevik.dwa.app.architecture.ui.widgets.GoalWidget
import tech.torbevik.dwa.app.architecture.ui.widgets.GoalWidget2
import tech.torbevik.dwa.app.architecture.ui.widgets.GoalWidget3
import tech.torbevik.dwa.app.architecture.ui.widgets.GoalWidget4

/**
 * The widget-refresh job: redraws every placed home-screen widget of the four providers with its
 * goal. Goal changes elsewhere in the app queue it through [enqueueWork] (also called [update] and
 * [notifyWidgetUpdate]).
 */
class WidgetUpdateJobIntentService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        handle(intent)
    }

    /**
     * The job's work, run on the job thread: each placed widget is drawn by the same update task
     * the providers use, with the provider's variant (W1 = 3, W2 = 0, W3 = 1, W4 = 2).
     */
    fun handle(intent: Intent) {
        val appWidgetManager = AppWidgetManager.getInstance(this)
        for ((provider, variant) in PROVIDERS) {
            // A null id array skips the provider, and an empty one draws nothing.
            val ids = appWidgetManager.getAppWidgetIds(ComponentName(this, provider)) ?: continue
            for (appWidgetId in ids) {
                // Runs to completion before the next widget; a task that throws ends the whole
                // job, leaving the later widgets undrawn.
                GoalWidgetUpdateTask(this, appWidgetManager, appWidgetId, variant).invoke()
            }
        }
        Log.d(TAG, "Widgets updated.")
    }

    companion object {
        private const val TAG = "WidgetUpdateJIS"

        /** Read and discarded by some callers. */
        const val defaultFlag = 0

        /** NotificationJobIntentService uses 1000. */
        const val JOB_ID = 1001

        /**
         * The list order is the drawing order. A provider missing from this list is never
         * refreshed by this job.
         */
        private val PROVIDERS = listOf(
            GoalWidget::class.java to 3,
            GoalWidget2::class.java to 0,
            GoalWidget3::class.java to 1,
            GoalWidget4::class.java to 2
        )

        @JvmStatic
        fun enqueueWork(context: Context) {
            JobIntentService.enqueueWork(
                context, WidgetUpdateJobIntentService::class.java, JOB_ID,
                Intent(context, WidgetUpdateJobIntentService::class.java)
            )
        }

        @JvmStatic
        fun update(context: Context) = enqueueWork(context)

        @JvmStatic
        fun notifyWidgetUpdate(context: Context) = enqueueWork(context)
    }
}
