/*
 * Robolectric tests for app start, the main goal list and the new-goal screen, each reached from
 * its real entry: the launcher intent, the splash, or the screens' own buttons, menus, swipes and
 * dialogs. Every test starts on a newly created empty database with exact alarms allowed. After
 * each test the background thread gets time to finish, then the changed statics and test purchases
 * are reset and the database file is deleted. Helpers create goals through the app's own
 * StartGoalTask, build screens, and clear the started-activity queue, so the assertions see only
 * intents that come from the test's own actions.
 */
package tech.torbevik.dwa.app

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.viewmodel.DeleteGoalViewModel
import app.viewmodel.StartGoalTask
import com.android.billingclient.api.BillingClient
import com.google.android.gms.internal.play_billing.p0_2
import localization.LocaleHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import tech.torbevik.countview.CountUpView
import tech.torbevik.dwa.app.StartApp.Companion.settle
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import tech.torbevik.dwa.app.architecture.ui.DetailActivity
import tech.torbevik.dwa.app.architecture.ui.HelpActivity
import tech.torbevik.dwa.app.architecture.ui.MainActivity
import tech.torbevik.dwa.app.architecture.ui.SplashActivity
import tech.torbevik.dwa.app.architecture.ui.StartActivity
import tech.torbevik.dwa.app.architecture.ui.flutter.CustomFlutterActivity
import tech.torbevik.dwa.app.architecture.ui.purchase.PurchaseActivity
import tech.torbevik.dwa.app.architecture.ui.settings.SettingsActivity
import java.time.Duration
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** App start, the main goal list and the new-goal screen, each job from its real entry. */
@RunWith(RobolectricTestRunner::class)
class StartMainTest {
    /**
     * Getters, so each use reads the current Application and the database instance currently open.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val dao get() = AppDatabase.getInstance(app).goalDao()
    private val prefs get() = app.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)

    @Before
    fun freshDatabase() {
        AppDatabase.instance?.close() // the database file outlives a test: start each one from an empty database
        AppDatabase.instance = null
        app.deleteDatabase(AppDatabase.DATABASE_NAME)
        // The new empty database is opened here, before the test body runs.
        AppDatabase.getInstance(app)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    @After
    fun reset() {
        settle(100) { false } // let the background thread finish before the database closes
        p0_2.a = false
        CountUpView.updateCounter = true
        LocaleHolder.locale = null
        // Purchases kept by BillingClient would otherwise make the next test's user a paying one.
        BillingClient.clearPurchasesForTest()
        AppDatabase.instance?.close()
        AppDatabase.instance = null
        app.deleteDatabase(AppDatabase.DATABASE_NAME)
    }

    /**
     * Moves back by calendar days from the current time, keeping the time of day.
     */
    private fun daysAgo(days: Int): Date = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -days) }.time

    private fun startGoal(title: String, days: Int = 0, type: Int = 1): Int {
        // The task creates the goal with type 1. Any other type is written afterwards by updating
        // the stored row.
        StartGoalTask(title, 30, daysAgo(days), DeleteGoalViewModel(app), MutableLiveData()).invoke()
        // The goal is found by title, so the titles within one test must differ.
        val goal = dao.getAllWithStartDateSync().first { it.goal.title == title }.goal
        if (type != 1) dao.update(goal.also { it.goalTypeId = type })
        return goal.id
    }

    private fun startScreen(extras: Intent.() -> Unit = {}): StartActivity =
        Robolectric.buildActivity(StartActivity::class.java, Intent(app, StartActivity::class.java).apply(extras)).setup().get()
            .also { StartApp.forgetStartedActivities() }

    private fun mainScreen(rows: Int): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The list has a header row above the goals. For example, two goals give rows = 3, and
        // row(0) is the "Your goals" header.
        assertTrue(settle { main.binding.recyclerView.childCount == rows })
        StartApp.forgetStartedActivities()
        return main
    }

    /**
     * getChildAt counts laid-out children, which matches the adapter position only while every row
     * fits on screen, as it does with these short lists.
     */
    private fun MainActivity.row(position: Int): View = binding.recyclerView.getChildAt(position)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun latestDialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    private fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** A dialog button's listener runs from the main looper. */
    private fun View.tap() {
        performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun swipeLeft(list: RecyclerView, row: View) {
        // The gesture runs across the row's vertical middle, in list coordinates.
        val y = row.top + row.height / 2f
        val start = SystemClock.uptimeMillis()
        fun event(action: Int, x: Float, t: Long) =
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + t, action, x, y, 0).also { it.source = 4098 })
        event(MotionEvent.ACTION_DOWN, row.width * 0.9f, 0)
        // Ten moves of 8% of the width every 20 ms. Step 10 reaches 0.9 − 0.8 = 0.1 of the width
        // at 200 ms, and the finger lifts there at 220 ms.
        for (step in 1..10) event(MotionEvent.ACTION_MOVE, row.width * (0.9f - 0.08f * step), 20L * step)
        event(MotionEvent.ACTION_UP, row.width * 0.1f, 220)
        // The looper runs a further second, so the swipe's animation and the dialog it posts can
        // complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun launcherOpensTheNewGoalScreenOnAFreshInstallAndTheListOnceAGoalExists() {
        val first = StartApp.launchFromLauncher()
        assertEquals(StartActivity::class.java, first.javaClass)
        // On an empty database the splash opens the new-goal screen and marks it as coming from
        // the splash.
        assertTrue((first as StartActivity).fromSplash)

        startGoal("No sugar")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        splash.binding.container.root.performClick() // a tap goes on without waiting for the timer
        // peek leaves the intent in the queue, so nextStarted can still read and remove it below.
        assertTrue(settle { shadowOf(splash).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, nextStarted(splash)!!.component!!.className)
        assertTrue(splash.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the timer's late observer must not route again
        // The splash must start MainActivity only once, even after its timer has had time to fire.
        assertNull(nextStarted(splash))
    }

    @Test
    fun applicationStartStoresTheUserAndSchedulesTheNewVersionNotice() {
        // These values come from the Application's onCreate, which Robolectric ran before the
        // test.
        assertTrue(prefs.getBoolean("FIRST_LOAD", false))
        assertNotNull(prefs.getString("USER_PREV_LOCATION", null))
        assertNotNull(prefs.getString("LAST_NEW_VERSION_NOTIFICATION_DATE", null))
        // With no dark-mode preference stored, the default night mode is "no".
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        assertFalse(p0_2.a)
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as android.app.AlarmManager).scheduledAlarms
        // The alarm is found by the request code of its PendingIntent. The next test expects the
        // same code to be missing for a brand-new install.
        assertTrue(alarms.any { shadowOf(it.operation).requestCode == 102 })
    }

    @Test
    fun freshInstallGetsTheNewVersionNoticeOnlyOnceTwoDaysOld() {
        // A first-install time of now makes the install brand new. The stored date and the
        // scheduled alarms are removed, so only this onCreate's effects are checked.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime = System.currentTimeMillis()
        prefs.edit().remove("LAST_NEW_VERSION_NOTIFICATION_DATE").commit()
        val alarmManager = app.getSystemService(Context.ALARM_SERVICE) as android.app.AlarmManager
        shadowOf(alarmManager).scheduledAlarms.forEach { alarmManager.cancel(it.operation) }

        // onCreate is called again directly on the same Application to rerun its startup work.
        app.onCreate()
        assertNull(prefs.getString("LAST_NEW_VERSION_NOTIFICATION_DATE", null))
        assertFalse(shadowOf(alarmManager).scheduledAlarms.any { shadowOf(it.operation).requestCode == 102 })
    }

    @Test
    fun crashReportsAreCollectedOnUsersDevicesButNotOnTestLabDevices() {
        // The collection setting is read back from the log under the FirebaseCrashlytics tag. The
        // last matching line is the one from the most recent onCreate.
        fun collection() = ShadowLog.getLogsForTag("FirebaseCrashlytics").last { it.msg.startsWith("setCrashlyticsCollectionEnabled") }.msg
        assertEquals("setCrashlyticsCollectionEnabled true", collection())
        // With this system setting present, the next onCreate switches collection off.
        Settings.System.putString(app.contentResolver, "firebase.test.lab", "true")
        app.onCreate()
        assertEquals("setCrashlyticsCollectionEnabled false", collection())
    }

    @Test
    fun startWithAnEmptyTitleShowsTheErrorAndCreatesNothing() {
        val start = startScreen { putExtra("FromSplash", true) }
        // A title of spaces only counts as empty.
        start.binding.content.nameEdit.setText("   ")
        start.binding.content.thirdButton.performClick()
        // The wait gives any background insert time to land, so the null check below is
        // meaningful.
        settle(300) { false }
        assertEquals("Give your goal a title", start.binding.content.nameEdit.error.toString())
        assertNull(dao.getCurrent())
        assertFalse(start.isFinishing)
    }

    @Test
    fun startCreatesTheGoalAndOpensItsDetailWhenComingFromTheSplash() {
        val start = startScreen { putExtra("FromSplash", true) }
        assertEquals("My goal", start.binding.content.titleText.text.toString())
        assertTrue(latestDialog().isShowing) // the welcome dialog of a first start
        // The shown date is parsed with the screen's own format, so the stored start date is
        // compared at that format's precision.
        val date = start.dateFormat.parse(start.binding.content.dateText.text.toString())

        start.binding.content.thirdButton.performClick()
        assertTrue(settle { start.isFinishing })
        val goal = dao.getAllWithStartDateSync().single()
        assertEquals("My goal", goal.goal.title)
        assertEquals(1, goal.goal.goalTypeId)
        // The goal starts at the shown date, not at the moment the button was tapped.
        assertEquals(date, goal.startDate)
        assertEquals(DetailActivity::class.java.name, nextStarted(start)!!.component!!.className)
    }

    @Test
    fun datePickerAndTimePickerSetTheStartDate() {
        val start = startScreen()
        start.binding.content.fourthButton.performClick()
        val datePicker = ShadowDialog.getLatestDialog() as DatePickerDialog
        datePicker.updateDate(2024, Calendar.JANUARY, 15)
        // Confirming the date picker opens the time picker next. tap() runs the looper so that
        // second dialog exists before it is read.
        datePicker.getButton(DatePickerDialog.BUTTON_POSITIVE).tap()
        val timePicker = ShadowDialog.getLatestDialog() as TimePickerDialog
        timePicker.updateTime(8, 30)
        timePicker.getButton(TimePickerDialog.BUTTON_POSITIVE).tap()
        val expected = Calendar.getInstance().apply { set(2024, Calendar.JANUARY, 15, 8, 30) }.time
        // Both sides go through dateFormat, so seconds the expected Calendar keeps from now do not
        // matter as long as the format leaves them out.
        assertEquals(start.dateFormat.format(expected), start.binding.content.dateText.text.toString())
    }

    @Test
    fun editModeUpdatesTheGoal() {
        val id = startGoal("No sugar")
        val edit = startScreen { putExtra("GoalId", id) }
        // In edit mode the screen loads the goal off the main thread, so the test waits for its
        // title to appear.
        assertTrue(settle { edit.binding.content.nameEdit.text.toString() == "No sugar" })
        // Edit mode shows firstButton as save and hides thirdButton, the create button.
        assertEquals(View.VISIBLE, edit.binding.content.firstButton.visibility)
        assertEquals(View.GONE, edit.binding.content.thirdButton.visibility)

        edit.binding.content.nameEdit.setText("No coffee")
        // The second radio button sets type 2.
        edit.binding.content.radioGroup.check(edit.binding.content.radioTwo.id)
        edit.binding.content.goalEdit.setText("45")
        edit.binding.content.firstButton.performClick()
        assertTrue(settle { dao.getGoal(id)!!.title == "No coffee" })
        assertEquals(2, dao.getGoal(id)!!.goalTypeId)
        // The number typed into goalEdit is stored in the goal's order field.
        assertEquals(45, dao.getGoal(id)!!.order)
        assertTrue(edit.isFinishing)
    }

    @Test
    fun mainListShowsTheGoalsInBothViewModesUnderTheSnackbar() {
        startGoal("No sugar", days = 10)
        startGoal("Walk", days = 3, type = 2)
        // Two goals plus the header give three rows.
        val main = mainScreen(rows = 3)
        assertEquals("Your goals", main.row(0).text(R.id.tv_goal_title))
        assertEquals("No sugar", main.row(1).text(R.id.tv_goal_title))
        // A goal started ten calendar days ago shows 10 in the day count, and its counter text
        // begins "10d ".
        assertEquals("10", main.row(1).text(R.id.tv_day_count))
        assertEquals(" days", main.row(1).text(R.id.tv_day_label))
        assertTrue(main.row(1).text(R.id.cv_counter).startsWith("10d "))
        assertEquals("Walk", main.row(2).text(R.id.tv_goal_title))
        // The snackbar appears later, so the test waits for it to be shown.
        assertTrue(settle { main.snackbar?.isShown == true })

        shadowOf(main).clickMenuItem(R.id.action_tips) // view mode: counters or details
        // Choosing item 1 switches the rows to the details layout and stores mode 2. The default
        // of 1 means the value must have been written.
        shadowOf(latestDialog()).clickOnItem(1)
        shadowOf(Looper.getMainLooper()).idle()
        // The rows are rebound with the details layout, which has tv_total_day_count. The test
        // waits until that view exists.
        assertTrue(settle { main.row(1).findViewById<View>(R.id.tv_total_day_count) != null })
        assertEquals(2, prefs.getInt("MAIN_LIST_VIEW_MODE", 1))
        assertEquals("10", main.row(1).text(R.id.tv_total_day_count))
    }

    @Test
    fun tapOpensTheDetailLongPressAsksToDeleteAndPullRefreshes() {
        val id = startGoal("No sugar")
        val main = mainScreen(rows = 2)
        // Row 1 is the first goal, because row 0 is the header.
        main.row(1).performClick()
        val detail = nextStarted(main)!!
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        assertEquals(id, detail.getIntExtra("GoalId", 0))

        main.row(1).performLongClick()
        assertEquals(" Delete goal", shadowOf(latestDialog()).title.toString())
        // The negative button keeps the goal. The refresh below then expects three rows, so
        // nothing was deleted.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).tap()

        // The counter is switched off here, so the check at the end shows that the refresh turns
        // it back on.
        CountUpView.updateCounter = false
        startGoal("Walk")
        // pull to refresh: the list is read again and the counters run. Robolectric does not play the spinner
        // animation whose end calls the listener, so the listener the screen set is called directly.
        main.binding.swipeRefreshLayout.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(main.binding.swipeRefreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The refresh must show the goal added after the list was built, and stop its spinner.
        assertTrue(settle { main.binding.recyclerView.childCount == 3 && !main.binding.swipeRefreshLayout.isRefreshing })
        assertTrue(CountUpView.updateCounter)
    }

    @Test
    fun swipeLeftAsksBeforeDeletingAndKeepBringsTheRowBack() {
        startGoal("No sugar")
        startGoal("Walk")
        val main = mainScreen(rows = 3)

        swipeLeft(main.binding.recyclerView, main.row(1))
        val ask = latestDialog()
        assertEquals(" Delete goal", shadowOf(ask).title.toString())
        assertEquals("Delete", ask.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        assertEquals("Keep goal", ask.getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
        // Keeping the goal must slide the row back to translationX 0 and leave both goals stored.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).tap()
        assertTrue(settle { main.binding.recyclerView.childCount == 3 && main.row(1).translationX == 0f })
        assertEquals(2, dao.getAllWithStartDateSync().size)

        swipeLeft(main.binding.recyclerView, main.row(1))
        // The second swipe again hits row 1, "No sugar". Confirming it leaves only "Walk" and
        // shows the toast.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).tap()
        assertTrue(settle { dao.getAllWithStartDateSync().size == 1 && main.binding.recyclerView.childCount == 2 })
        assertEquals("Walk", dao.getAllWithStartDateSync().single().goal.title)
        assertEquals("Goal deleted", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fabShowsAfterTheBillingCheckAndOffersProToAFreeUserWithGoals() {
        startGoal("No sugar")
        val main = mainScreen(rows = 2)
        assertTrue(settle { main.binding.fab.visibility == View.VISIBLE }) // unpaid: the free user's path shows it
        main.binding.fab.performClick()
        // The dialog appears only after the asynchronous billing check, so the test waits for it.
        assertTrue(settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        val pro = latestDialog()
        assertEquals(" PRO pack needed", shadowOf(pro).title.toString())
        // The PRO dialog's positive button opens the purchase screen with "Main" as its origin.
        pro.getButton(AlertDialog.BUTTON_POSITIVE).tap()
        val purchase = nextStarted(main)!!
        assertEquals(PurchaseActivity::class.java.name, purchase.component!!.className)
        assertEquals("Main", purchase.getStringExtra("Origin"))

        p0_2.a = true // a PRO user goes straight to the new-goal screen
        main.binding.fab.performClick()
        assertEquals(StartActivity::class.java.name, nextStarted(main)!!.component!!.className)
    }

    @Test
    fun everyMenuItemOpensItsScreenOrDialog() {
        startGoal("No sugar")
        val main = mainScreen(rows = 2)
        val menu = main.binding.toolbar.menu
        assertFalse(menu.findItem(R.id.action_bookmarks).isVisible) // no quote shown yet
        // The purchase item must be second in the menu and visible to a free user.
        assertTrue(menu.getItem(1).isVisible && menu.getItem(1).itemId == R.id.action_purchase_pro_pack)
        for ((item, screen) in listOf(
            R.id.action_help to HelpActivity::class.java,
            R.id.action_purchase_pro_pack to PurchaseActivity::class.java,
            R.id.action_edit_and_view_preferences to SettingsActivity::class.java
        )) {
            shadowOf(main).clickMenuItem(item)
            // nextStarted removes each intent as it reads it, so every loop pass checks only its
            // own click.
            assertEquals(screen.name, nextStarted(main)!!.component!!.className)
        }

        shadowOf(main).clickMenuItem(R.id.action_delete_all_goals) // shares the app
        assertEquals(" Share the app", shadowOf(latestDialog()).title.toString())
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).tap()
        val chooser = nextStarted(main)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share-app chooser wraps a SEND intent.
        assertEquals(Intent.ACTION_SEND, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)

        // With a stored last quote, the bookmarks item opens the Flutter screen on the
        // "/simpleNotification" route.
        prefs.edit().putString("LAST_MOTIVATIONAL_QUOTE_SHOWN", "Keep going").commit()
        shadowOf(main).clickMenuItem(R.id.action_bookmarks)
        val quote = nextStarted(main)!!
        assertEquals(CustomFlutterActivity::class.java.name, quote.component!!.className)
        assertEquals("/simpleNotification", quote.getStringExtra("route"))
    }

    @Test
    fun reminderOpensTheNotificationSettingsWhenNotificationsAreOff() {
        // The notification check counts as already done, and notifications are off, so the main
        // screen shows the reminder as soon as it opens.
        prefs.edit().putBoolean("PERMISSION_NOTIFICATION_CHECKED", true).commit()
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        startGoal("No sugar")
        val main = mainScreen(rows = 2)
        val reminder = latestDialog()
        assertEquals(" Turn on notifications", shadowOf(reminder).title.toString())
        reminder.getButton(AlertDialog.BUTTON_POSITIVE).tap()
        val settings = nextStarted(main)!!
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun screensFollowTheDarkModeColourAndLanguageChoices() {
        // All three choices are stored before the screen is built, so its creation reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("DARK_MODE", true).commit()
        prefs.edit().putString("APP_CURRENT_THEME", "Red").commit()
        LocaleHolder.locale = Locale("nb")
        val start = startScreen()
        val value = TypedValue()
        start.theme.resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true)
        // isLightTheme 0 means the dark variant of the theme is applied.
        assertEquals(0, value.data)
        // The expected colour is resolved from the Red style on a separate new theme, so both
        // sides go through the same attribute.
        val red = app.resources.newTheme().apply { applyStyle(R.style.Theme_DWA_Red, true) }
        val expected = TypedValue().also { red.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, it, true) }
        start.theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true)
        assertEquals(expected.data, value.data)
        // The nb locale turns the default title into "Mitt mål".
        assertEquals("Mitt mål", start.binding.content.titleText.text.toString())
    }

    @Test
    fun countUpViewTicksOnlyWhileUpdatesAreOn() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = CountUpView(activity).also { activity.setContentView(it) }
        // 3,661,000 ms is 1 h 1 min 1 s, which shows as "0d 01:01:01".
        view.setBeginTime(System.currentTimeMillis() - 3_661_000)
        assertEquals("0d 01:01:01", view.text.toString())
        // The begin time is on the wall clock, which idleFor does not move, so the test sleeps for
        // real before the looper runs the next tick.
        Thread.sleep(1100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val ticked = view.text.toString()
        assertNotEquals("0d 01:01:01", ticked)

        // With updates off, a tick due after the same sleep must leave the text unchanged.
        CountUpView.updateCounter = false
        Thread.sleep(1100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(ticked, view.text.toString())
    }
}
