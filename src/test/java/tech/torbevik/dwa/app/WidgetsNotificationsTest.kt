/*
 * Exercises the app's widget providers, widget configure screen, alarms, broadcast receivers and
 * job services under Robolectric. Goals are created through the app's own start task, so each
 * assertion reads what the app itself wrote to the database, preferences, widget views, alarm list
 * or notification list. Setup drops the database singleton and clears JobIntentService's static
 * enqueuer map, and teardown closes the database and resets p0_2.a, so no test sees an earlier
 * test's state. Asynchronous work is driven by waitFor, which flushes BackgroundExecutor and idles
 * the main looper until a condition holds. Job services are not run by the scheduler: a test first
 * checks that the job was queued, then calls the service's handle directly.
 */
package tech.torbevik.dwa.app

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.DeleteGoalViewModel
import app.viewmodel.StartGoalTask
import com.google.android.gms.internal.play_billing.p0_2
import executors.BackgroundExecutor
import notifications.NotificationHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowAlertDialog
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import tech.torbevik.dwa.app.architecture.ui.DetailActivity
import tech.torbevik.dwa.app.architecture.ui.ResetGoalActivity
import tech.torbevik.dwa.app.architecture.ui.widgets.GoalWidget
import tech.torbevik.dwa.app.architecture.ui.widgets.GoalWidget2
import tech.torbevik.dwa.app.architecture.ui.widgets.GoalWidget3
import tech.torbevik.dwa.app.architecture.ui.widgets.GoalWidget4
import tech.torbevik.dwa.app.architecture.ui.widgets.WidgetGoalSelectionActivity
import tech.torbevik.dwa.app.receivers.BootCompletedReceiver
import tech.torbevik.dwa.app.receivers.MilestoneNotificationReceiver
import tech.torbevik.dwa.app.receivers.ProgressNotificationReceiver
import tech.torbevik.dwa.app.services.NotificationJobIntentService
import tech.torbevik.dwa.app.services.WidgetUpdateJobIntentService
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Home-screen widgets and notifications, for goals the app's own task started. */
@RunWith(RobolectricTestRunner::class)
class WidgetsNotificationsTest {
    /**
     * These are getters, so each access looks up the current application and its shadows rather
     * than keeping objects from an earlier test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    @Before
    fun setUp() {
        // With the singleton cleared, AppDatabase.getInstance builds a new database for this
        // test's application instead of reusing the last one.
        AppDatabase.instance = null
        // Makes exact alarms count as permitted, so the alarm assertions do not depend on that
        // permission.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // JobIntentService keeps each service's enqueuer (with the JobScheduler of the first test's app) in a static map
        JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").run { isAccessible = true; (get(null) as MutableMap<*, *>).clear() }
    }

    @After
    fun tearDown() {
        // Some tests set this flag to true, so it is reset here to keep it from leaking into later
        // tests.
        p0_2.a = false
        // The database is closed before the reference is dropped, so its connection is not left
        // open.
        AppDatabase.instance?.close()
        AppDatabase.instance = null
    }

    @Test
    fun placedWidgetShowsItsGoalTitleAndDays() {
        // The goal started ten days and an hour ago, so the widget's day count should read 10.
        startGoal("No sugar", 10)
        val widgetId = widgets.createWidget(GoalWidget3::class.java, R.layout.goal_widget_3)

        val view = widgets.getViewFor(widgetId)
        // The label is filled asynchronously, so the test polls for it and checks the day fields
        // only after it appears.
        waitFor { text(view, R.id.goal_label) == "No sugar" }
        assertEquals("10", text(view, R.id.update_days))
        assertEquals(" days", text(view, R.id.update_status))
    }

    @Test
    fun firstPlacedAndLastRemovedWidgetOfEachKindRecordsItsState() {
        val flags = app.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)
        val providers = listOf(GoalWidget() to "WIDGET_ENABLED", GoalWidget2() to "WIDGET_2_ENABLED",
            GoalWidget3() to "WIDGET_3_ENABLED", GoalWidget4() to "WIDGET_4_ENABLED")
        // Each provider gets an enabled broadcast and then a disabled broadcast, and its flag must
        // turn true and then false.
        for ((provider, flag) in providers) {
            provider.onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED))
            waitFor { flags.getBoolean(flag, false) }
            provider.onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
            // The default is true, so a removed key does not pass this check; the flag must be
            // stored as false.
            waitFor { !flags.getBoolean(flag, true) }
        }
    }

    @Test
    fun refreshJobRedrawsTheWidgetAfterAReset() {
        p0_2.a = true
        val goalId = startGoal("No sugar", 10)
        val widgetId = widgets.createWidget(GoalWidget3::class.java, R.layout.goal_widget_3)
        // Waiting for 10 first means the later 0 can only come from the reset.
        waitFor { text(widgets.getViewFor(widgetId), R.id.update_days) == "10" }

        val reset = Robolectric.buildActivity(ResetGoalActivity::class.java, Intent(app, ResetGoalActivity::class.java).putExtra("GoalId", goalId)).setup().get()
        // The reset date becomes visible once the activity has loaded the goal, so the button acts
        // on loaded data.
        waitFor { reset.findViewById<View>(R.id.tv_reset_date).visibility == View.VISIBLE }
        // Clears jobs queued by starting the goal and placing the widget, so the pending-job check
        // proves the reset queued the update.
        jobs().cancelAll()
        reset.findViewById<View>(R.id.btn_reset).performClick()
        waitFor { reset.isFinishing }

        assertNotNull(pendingJob(WidgetUpdateJobIntentService.JOB_ID))
        // Runs the widget update work directly instead of waiting for JobScheduler.
        Robolectric.setupService(WidgetUpdateJobIntentService::class.java).handle(Intent())
        val view = widgets.getViewFor(widgetId)
        assertEquals("0", text(view, R.id.update_days))
        // After the reset the count is 0 and the second line begins with the previous 10 days.
        assertTrue(text(view, R.id.update_at_2).startsWith("10 days - "))
    }

    @Test
    fun configureScreenStoresTheChosenGoalForTheWidget() {
        p0_2.a = true
        startGoal("No sugar", 10)
        val second = startGoal("Daily walk", 3)
        val widgetId = widgets.createWidget(GoalWidget3::class.java, R.layout.goal_widget_3)
        // Gives the widget id provider info naming GoalWidget3, as a placed widget has on a
        // device.
        widgets.putWidgetInfo(widgetId, AppWidgetProviderInfo().apply { provider = ComponentName(app, GoalWidget3::class.java) })

        val controller = Robolectric.buildActivity(WidgetGoalSelectionActivity::class.java, configureIntent(widgetId)).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter?.itemCount == 2 }
        // Without an explicit measure and layout the list has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Daily walk", row.findViewById<TextView>(R.id.tv_goal_title).text.toString())
        row.performClick()

        // The choice is stored under a key that ends in the widget id; the default 0 means nothing
        // was stored.
        assertEquals(second, app.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE).getInt("DWA_C_GOAL_W_$widgetId", 0))
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
        assertTrue(controller.get().isFinishing)
        // Runs the widget update so the newly chosen goal is drawn.
        Robolectric.setupService(WidgetUpdateJobIntentService::class.java).handle(Intent())
        assertEquals("Daily walk", text(widgets.getViewFor(widgetId), R.id.goal_label))
    }

    @Test
    fun freeUserMeetsTheProGateOnTheConfigureScreen() {
        // p0_2.a stays false here, unlike in the configure test.
        startGoal("No sugar", 10)
        startGoal("Daily walk", 3)
        val widgetId = widgets.createWidget(GoalWidget3::class.java, R.layout.goal_widget_3)

        val activity = Robolectric.buildActivity(WidgetGoalSelectionActivity::class.java, configureIntent(widgetId)).setup().get()
        // The gate dialog is already showing when setup returns.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(" " + activity.getString(R.string.subscribe), shadowOf(dialog).title.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.recyclerView).visibility)

        // The negative button should close the screen with a cancelled result.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun progressAlarmPostsTheDaysOfTheGoals() {
        startGoal("No sugar", 10)
        // Scheduling first creates the ProgressNotificationReceiver alarm that fireAlarm then
        // delivers.
        NotificationHelper.scheduleProgressNotification(app)
        // Clearing jobs here means the pending job below must come from the receiver.
        jobs().cancelAll()
        alarms.fireAlarm(alarmFor(ProgressNotificationReceiver::class.java))
        idle()
        assertNotNull(pendingJob(NotificationJobIntentService.JOB_ID))

        runNotificationWork(Intent(NotificationJobIntentService.ACTION_PROGRESS_NOTIFICATION))

        val posted = notifications.getNotification(101)
        // single() also fails if the notification holds more than one message.
        val message = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(posted)!!.messages.single()
        assertEquals("No sugar", message.person!!.name.toString())
        assertTrue(message.text.toString().startsWith("10 days"))
        // today's notification is done, so the next alarm is tomorrow's
        assertTrue(alarmFor(ProgressNotificationReceiver::class.java).triggerAtMs >= startOfTomorrow())
    }

    @Test
    fun milestoneDayIsNotifiedOnce() {
        val goalId = startGoal("No sugar", 7)
        jobs().cancelAll()
        // The receiver only queues work; the notification is posted when that work runs.
        MilestoneNotificationReceiver().onReceive(app, Intent().putExtra("GoalId", goalId))
        assertNotNull(pendingJob(NotificationJobIntentService.JOB_ID))
        val work = Intent(NotificationJobIntentService.ACTION_MILESTONE_NOTIFICATION).putExtra("GoalId", goalId)

        runNotificationWork(work)
        // Milestone notifications use 300 plus the goal id, so goal 1 posts as 301.
        val posted = notifications.getNotification(300 + goalId)
        assertTrue(posted.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString().startsWith("No sugar: new level"))
        assertEquals("7 days", posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())

        // After the notification is cleared, running the same work again must post nothing,
        // because the milestone was already notified.
        app.getSystemService(NotificationManager::class.java).cancelAll()
        runNotificationWork(work)
        assertEquals(0, notifications.size())
    }

    @Test
    fun bootReschedulesTheProgressAlarm() {
        val goalId = startGoal("No sugar", 10)
        // The list is copied so cancelling does not change it while it is being iterated.
        alarms.scheduledAlarms.toList().forEach { app.getSystemService(AlarmManager::class.java).cancel(it.operation) }

        jobs().cancelAll()
        BootCompletedReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNotNull(pendingJob(NotificationJobIntentService.JOB_ID))
        // The work is run with the BootCompleted extra, as the receiver's job would be.
        runNotificationWork(Intent(NotificationJobIntentService.ACTION_SCHEDULE_PROGRESS_NOTIFICATION).putExtra("BootCompleted", true))

        val progress = Calendar.getInstance().apply { timeInMillis = alarmFor(ProgressNotificationReceiver::class.java).triggerAtMs }
        // No time is stored in preferences here, and the rescheduled alarm falls at 10:00.
        assertEquals(10, progress[Calendar.HOUR_OF_DAY])
        assertEquals(0, progress[Calendar.MINUTE])
        val milestone = alarmFor(MilestoneNotificationReceiver::class.java)
        // The milestone alarm's intent carries the id of the goal it is for.
        assertEquals(goalId, shadowOf(milestone.operation).savedIntent.getIntExtra("GoalId", 0))
    }

    @Test
    fun milestoneAlarmIsNotSetBeforeTheLevelIsReached() {
        val goalId = startGoal("No sugar", 0) // started an hour ago: the one-day level lies ahead
        runNotificationWork(Intent(NotificationJobIntentService.ACTION_SCHEDULE_PROGRESS_NOTIFICATION))
        val start = AppDatabase.getInstance(app).goalWithCountersDao().findById(goalId)!!.currentCounter.startDate!!
        // 86,400,000 ms is one day, so the alarm must be at or after the first full day since the
        // start.
        assertTrue(alarmFor(MilestoneNotificationReceiver::class.java).triggerAtMs >= start.time + 86_400_000L)
    }

    @Test
    fun tappingTheNotificationOpensTheApp() {
        startGoal("No sugar", 10)
        runNotificationWork(Intent(NotificationJobIntentService.ACTION_PROGRESS_NOTIFICATION))

        // Sending the content intent starts the activity; idle lets the start go through.
        notifications.getNotification(101).contentIntent.send()
        idle()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.getBooleanExtra("FromNotification", false))
    }

    @Test
    fun progressAlarmStaysTodayAfterYesterdaysNotificationButNotAfterTodays() {
        // In a zone where it is now noon, the 13:00 notification lies ahead today.
        val zone = TimeZone.getDefault()
        // Picks an offset that makes local time noon: if the UTC hour is 9, 12 - 9 = 3 gives
        // "GMT+03:00"; %+03d writes a sign and two digits, so -5 becomes "-05".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC"))[Calendar.HOUR_OF_DAY])))
        try {
            val defaults = androidx.preference.PreferenceManager.getDefaultSharedPreferences(app)
            // commit writes synchronously, so the scheduler reads 13:00.
            defaults.edit().putString(app.getString(R.string.DAILY_NOTIFICATION_TIME2), "13:00").commit()
            // Midnight today minus one hour is 23:00 yesterday.
            val lastNight = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); add(Calendar.HOUR_OF_DAY, -1) }.time
            val prefs = app.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())

            // With the last notification yesterday, today's 13:00 notification is still pending,
            // so the alarm stays today.
            prefs.edit().putString("LAST_PROGRESS_NOTIFICATION", format.format(lastNight)).commit()
            NotificationHelper.scheduleProgressNotification(app)
            assertEquals(dayOfYear(Date()), dayOfYear(Date(alarmFor(ProgressNotificationReceiver::class.java).triggerAtMs)))

            // With today's notification already done, the alarm moves to tomorrow.
            prefs.edit().putString("LAST_PROGRESS_NOTIFICATION", format.format(Date())).commit()
            NotificationHelper.scheduleProgressNotification(app)
            assertTrue(alarmFor(ProgressNotificationReceiver::class.java).triggerAtMs >= startOfTomorrow())
        } finally {
            // Restores the zone even if an assertion fails, so later tests run in the usual zone.
            TimeZone.setDefault(zone)
        }
    }

    /** Starts a goal [daysAgo] days and an hour ago with the app's own task; returns its id. */
    private fun startGoal(title: String, daysAgo: Int): Int {
        // For daysAgo 10 this is 864,000,000 + 3,600,000 ms before now; the extra hour keeps the
        // elapsed time past the last whole day.
        val start = Date(System.currentTimeMillis() - daysAgo * 86_400_000L - 3_600_000L)
        StartGoalTask(title, 30, start, DeleteGoalViewModel(app), MutableLiveData()).invoke()
        // The goal is found by title, so titles must be unique within a test.
        return AppDatabase.getInstance(app).goalDao().getAllWithStartDateSync().first { it.goal.title == title }.goal.id
    }

    private fun configureIntent(widgetId: Int) =
        Intent(app, WidgetGoalSelectionActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)

    /** The queued NotificationJobIntentService work, run through the service's own handler. */
    private fun runNotificationWork(work: Intent) {
        // handle runs the work on the test thread instead of through JobScheduler, and idle then
        // runs anything it posted to the main looper.
        Robolectric.setupService(NotificationJobIntentService::class.java).handle(work)
        idle()
    }

    private fun jobs() = app.getSystemService(JobScheduler::class.java)

    private fun pendingJob(jobId: Int) = jobs().getPendingJob(jobId)

    private fun alarmFor(receiver: Class<*>): ShadowAlarmManager.ScheduledAlarm =
        alarms.scheduledAlarms.last { shadowOf(it.operation).savedIntent.component?.className == receiver.name }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Midnight at the start of tomorrow in the default zone.
     */
    private fun startOfTomorrow() = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0)
    }.timeInMillis

    private fun dayOfYear(date: Date) = Calendar.getInstance().apply { time = date }[Calendar.DAY_OF_YEAR]

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the background thread, Room's query threads and the main looper run until [done]. */
    private fun waitFor(done: () -> Boolean) {
        // Up to 300 rounds with 10 ms sleeps, about three seconds plus work time, before the test
        // fails.
        repeat(300) {
            // Blocks until an empty task submitted to BackgroundExecutor has run, which gives work
            // queued earlier a turn.
            BackgroundExecutor.executor.submit {}.get()
            idle()
            if (done()) return
            // The pause gives Room's query threads time to deliver their results before the next
            // round.
            Thread.sleep(10)
        }
        throw AssertionError("condition not reached")
    }
}
