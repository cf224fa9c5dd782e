/*
 * Runs queued notification work one intent at a time on JobIntentService's background thread,
 * where handle dispatches by action. Goals are read synchronously from the Room database and
 * settings from the default SharedPreferences, so every step may block. Each notification step
 * plans its successor, so the progress alarm and each goal's milestone alarm re-arm themselves
 * after firing. Callers queue intents through the companion's enqueueWork under one JOB_ID.
 */
package tech.torbevik.dwa.app.services

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import androidx.preference.PreferenceManager
import app.counter.database.models.GoalWithStartDate
import model.Level
import errors.ErrorMessage
import notifications.NotificationHelper
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * The work every notification receiver queues: plans the daily progress alarm and the goals'
 * milestone alarms, and posts the progress, milestone and new-version notifications.
 */
class NotificationJobIntentService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        handle(intent)
    }

    /** Runs one queued work item (the job thread calls it through [onHandleWork]). */
    fun handle(intent: Intent) {
        // The boot flag is only logged; nothing below depends on it.
        Log.d(TAG, "Work: ${intent.action} (BootCompleted=${intent.getBooleanExtra(EXTRA_BOOT_COMPLETED, false)})")
        // An unknown or null action matches no branch and does nothing.
        when (intent.action) {
            ACTION_SCHEDULE_PROGRESS_NOTIFICATION -> schedule()
            ACTION_PROGRESS_NOTIFICATION -> notifyProgress()
            // A missing goal id reads as 0, which notifyMilestone rejects.
            ACTION_MILESTONE_NOTIFICATION -> notifyMilestone(intent.getIntExtra(EXTRA_GOAL_ID, 0))
            NOTIFICATION_NEW_VERSION -> NotificationHelper.showNewVersionNotification(
                this,
                getString(R.string.new_version_notification_message),
                getString(R.string.new_version_notification_post_at)
            )
        }
    }

    /** Goals that are running: neither paused nor stopped, with a start date. */
    private fun activeGoals(): List<GoalWithStartDate> =
        AppDatabase.getInstance(this).goalDao().getAllWithStartDateSync()
            .filter { !it.goal.paused && !it.goal.stopped && it.startDate != null }

    /**
     * Plans the progress alarm only when getFirstWithStartDate returns a row, then one milestone
     * alarm per running goal unless milestone notifications are switched off; that setting
     * defaults to on.
     */
    private fun schedule() {
        val goals = activeGoals()
        if (AppDatabase.getInstance(this).goalDao().getFirstWithStartDate() != null) {
            NotificationHelper.scheduleProgressNotification(this)
        }
        if (!defaultPrefs().getBoolean(getString(R.string.SHOW_MILESTONE_NOTIFICATION), true)) return
        for (item in goals) {
            scheduleNextMilestone(item.goal.id, item.startDate!!, item.goal.lastMilestoneNotificationDate)
        }
    }

    /**
     * Schedules the first level above the one already notified. A level already reached but not
     * yet notified lies in the past, so NotificationHelper sets it to fire at once. NotificationHelper
     * drops the seconds, so a minute is added: the alarm never fires before the level is reached.
     */
    private fun scheduleNextMilestone(goalId: Int, startDate: Date, lastNotified: Date?) {
        // With no earlier notice the goal counts as notified at day 0. daysBetween truncates, so
        // 47 hours count as 1 day.
        val notifiedLevel = Level.forDays(if (lastNotified == null) 0 else daysBetween(startDate, lastNotified))
        // Levels are searched in declaration order; when none is higher, the goal has no further
        // milestone and nothing is scheduled.
        val next = Level.values().firstOrNull { it.level > notifiedLevel.level } ?: return
        // If next.dayCount were 30, a goal started at 12:00 would get its alarm 30 days later at
        // 12:01.
        val notifyAt = Date(startDate.time + TimeUnit.DAYS.toMillis(next.dayCount.toLong()) + TimeUnit.MINUTES.toMillis(1))
        NotificationHelper.scheduleMilestoneNotification(this, goalId, notifyAt)
    }

    /**
     * Posts one line per running goal when the daily notification is on. The time is recorded and
     * the alarm re-armed even when it is off, so the chain of daily alarms continues.
     */
    private fun notifyProgress() {
        if (defaultPrefs().getBoolean(getString(R.string.SHOW_DAILY_NOTIFICATION), true)) {
            val withPhrase = defaultPrefs().getBoolean(getString(R.string.SHOW_DAILY_NOTIFICATION_PHRASE_RANDOMIZER), true)
            val phrases = resources.getStringArray(R.array.progress_notification_phrases)
            val messages = ArrayList<ErrorMessage>()
            for (item in activeGoals()) {
                // Whole days since the start, truncated; the same count also picks the level's
                // icon.
                val days = daysBetween(item.startDate!!, Date())
                var text = daysText(days)
                // The emptiness check keeps Random.nextInt(0) from throwing when the array has no
                // phrases.
                if (withPhrase && phrases.isNotEmpty()) text += " " + phrases[Random.nextInt(phrases.size)]
                messages.add(ErrorMessage(item.goal.id, Level.forDays(days).iconRes, item.goal.title, text))
            }
            NotificationHelper.showProgressNotification(this, messages, getString(R.string.progress_notification_title))
        }
        // NotificationHelper reads this time back (same pattern) to skip a day already notified.
        getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE).edit()
            .putString("LAST_PROGRESS_NOTIFICATION", SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(Date()))
            .commit()
        NotificationHelper.scheduleProgressNotification(this)
    }

    /**
     * Here the start date comes from the goal's current counter. A notice is posted only when the
     * goal's level has risen above the level it had at the last notice.
     */
    private fun notifyMilestone(goalId: Int) {
        if (goalId <= 0) return
        if (!defaultPrefs().getBoolean(getString(R.string.SHOW_MILESTONE_NOTIFICATION), true)) return
        val db = AppDatabase.getInstance(this)
        val item = db.goalWithCountersDao().findById(goalId) ?: return
        val goal = item.goal
        val startDate = item.currentCounter.startDate
        if (goal.paused || goal.stopped || startDate == null) return

        val now = Date()
        val days = daysBetween(startDate, now)
        val level = Level.forDays(days)
        val lastNotified = goal.lastMilestoneNotificationDate
        val notifiedLevel = Level.forDays(if (lastNotified == null) 0 else daysBetween(startDate, lastNotified))
        // Example: with the last notice at day 3 and today at day 10, a notice is posted only if
        // Level.forDays(10) has a higher level than Level.forDays(3).
        if (level.level > notifiedLevel.level) {
            NotificationHelper.showGoalNotification(
                this,
                getString(R.string.milestone_notification_title, goal.title ?: "", getString(level.titleRes)),
                daysText(days),
                goalId,
                level
            )
            // Storing now rather than the level's exact day means a late alarm still marks the
            // level as notified, so the notice is not repeated.
            goal.lastMilestoneNotificationDate = now
            db.goalDao().update(goal)
        }
        // Runs whether or not a notice was posted, so the next alarm is always re-armed; after a
        // post it starts from the updated date.
        scheduleNextMilestone(goalId, startDate, goal.lastMilestoneNotificationDate)
    }

    /**
     * The plural form is chosen by days, and the count is passed to the resource's format as a
     * string argument.
     */
    private fun daysText(days: Int): String =
        String.format(resources.getQuantityString(R.plurals.days, days), days.toString())

    private fun defaultPrefs() = PreferenceManager.getDefaultSharedPreferences(this)

    companion object {
        private const val TAG = "NotificationJIS"
        private const val DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS"

        /** Read and discarded by the receivers. */
        const val DEFAULT_JOB_FLAGS = 0

        /** Shared by every receiver that queues this service. */
        const val JOB_ID = 1000

        const val ACTION_SCHEDULE_PROGRESS_NOTIFICATION = "action.ACTION_SCHEDULE_PROGRESS_NOTIFICATION"
        const val ACTION_PROGRESS_NOTIFICATION = "action.ACTION_PROGRESS_NOTIFICATION"
        const val ACTION_MILESTONE_NOTIFICATION = "action.ACTION_MILESTONE_NOTIFICATION"
        const val NOTIFICATION_NEW_VERSION = "action.NOTIFICATION_NEW_VERSION"
        const val EXTRA_BOOT_COMPLETED = "BootCompleted"
        const val EXTRA_GOAL_ID = "GoalId"

        // Truncates toward zero: 36 hours give 1, and a to that lies before from gives 0 or a
        // negative count.
        private fun daysBetween(from: Date, to: Date): Int =
            TimeUnit.DAYS.convert(to.time - from.time, TimeUnit.MILLISECONDS).toInt()

        @JvmStatic
        fun enqueueWork(context: Context, work: Intent) {
            // JobIntentService requires the same job id for every enqueue of one service class;
            // queuing this class under another id fails.
            JobIntentService.enqueueWork(context, NotificationJobIntentService::class.java, JOB_ID, work)
        }

        /** Re-plans the progress and milestone alarms (after a goal changed). */
        @JvmStatic
        fun enqueueWork(context: Context) {
            enqueueWork(
                context,
                Intent(context, NotificationJobIntentService::class.java)
                    .setAction(ACTION_SCHEDULE_PROGRESS_NOTIFICATION)
                    .putExtra(EXTRA_BOOT_COMPLETED, false)
            )
        }

        @JvmStatic
        fun update(context: Context) = enqueueWork(context)
    }
}
