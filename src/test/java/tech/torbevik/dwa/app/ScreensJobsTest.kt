/*
 * Robolectric tests that drive the help, about, licence, settings and detail screens through their
 * own views, then check the intents they start, the dialogs they show, the preferences and alarms
 * they write and the database they change. Before each test the view-model factory is forgotten
 * and the database file is deleted, so the first getInstance call builds an empty database. After
 * each test the background executor is drained before the database closes, and the statics some
 * tests change are put back. lastStarted and forgetStarted share Robolectric's single
 * started-activity queue: forget before an action, then read the last entry after it. startGoal
 * and detailScreen give the detail tests a ten-day-old "No sugar" goal and wait until the screen
 * has loaded it.
 */
package tech.torbevik.dwa.app

import android.app.AlarmManager
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.RatingBar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import app.goal.actions.GoalCounterInserter
import app.viewmodel.DeleteGoalViewModel
import app.viewmodel.StartGoalTask
import com.google.android.gms.internal.play_billing.p0_2
import executors.BackgroundExecutor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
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
import org.robolectric.shadows.ShadowToast
import tech.torbevik.countview.CountUpView
import tech.torbevik.dwa.app.StartApp.Companion.settle
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import tech.torbevik.dwa.app.architecture.model.room.entities.Counter
import tech.torbevik.dwa.app.architecture.model.room.entities.Goal
import tech.torbevik.dwa.app.architecture.ui.AboutActivity
import tech.torbevik.dwa.app.architecture.ui.BackupRestoreActivity
import tech.torbevik.dwa.app.architecture.ui.DetailActivity
import tech.torbevik.dwa.app.architecture.ui.HelpActivity
import tech.torbevik.dwa.app.architecture.ui.ResetGoalActivity
import tech.torbevik.dwa.app.architecture.ui.SplashActivity
import tech.torbevik.dwa.app.architecture.ui.StartActivity
import tech.torbevik.dwa.app.architecture.ui.flutter.CustomFlutterActivity
import tech.torbevik.dwa.app.architecture.ui.goaldetail.GoalDetailActivity
import tech.torbevik.dwa.app.architecture.ui.purchase.PurchaseActivity
import tech.torbevik.dwa.app.architecture.ui.settings.SettingsActivity
import tech.torbevik.dwa.app.architecture.ui.settings.language.SwitchLanguageActivity
import tech.torbevik.dwa.app.architecture.ui.settings.theme.SwitchThemeActivity
import tech.torbevik.dwa.app.architecture.ui.widgets.WidgetBGWorkNoticeActivity
import tech.torbevik.dwa.app.architecture.ui.widgets.WidgetUpdateModeSelectionActivity
import tech.torbevik.dwa.app.receivers.ProgressNotificationReceiver
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Help, About, the licence dialog, the other settings and the detail screen's remaining actions. */
@RunWith(RobolectricTestRunner::class)
class ScreensJobsTest {
    /**
     * A getter, so each use reads the application Robolectric made for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The expected store address for this package, which assertStorePage compares against an
     * intent's data string.
     */
    private val storePage get() = "https://play.google.com/store/apps/details?id=" + app.packageName

    @Before
    fun freshDatabase() {
        // The view-model factory is forgotten before anything builds a view model, so no earlier
        // test's Application is handed to this one.
        forgetViewModelFactory()
        // The singleton is closed and dropped before the file is deleted, so the next getInstance
        // opens a new empty database rather than the old handle.
        AppDatabase.instance?.close()
        AppDatabase.instance = null
        app.deleteDatabase(AppDatabase.DATABASE_NAME)
        // Exact-alarm scheduling is allowed so code that schedules alarms succeeds, and the
        // daily-notification test can read its alarm back.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    @After
    fun reset() {
        // Tasks still queued would reopen this test's database after it is closed.
        BackgroundExecutor.executor.submit {}.get(10, TimeUnit.SECONDS)
        // p0_2.a and CountUpView.updateCounter are statics that some tests change; putting them
        // back keeps those changes out of the next test.
        p0_2.a = false
        CountUpView.updateCounter = true
        AppDatabase.instance?.close()
        AppDatabase.instance = null
        forgetViewModelFactory()
    }

    @Test
    fun helpRowsOpenTheirScreensDialogsAndLinks() {
        // setup() takes the activity through create, start and resume, so its rows are laid out
        // and clickable.
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        val rows = help.binding.content
        // The queue is cleared after setup, so each later lastStarted sees only what the row just
        // clicked opened.
        forgetStarted()

        rows.item0.performClick()
        // Row 0 opens a dialog rather than a screen, found by a view id inside it.
        assertNotNull(latestDialog().findViewById<android.view.View>(R.id.welcome_text_first))
        rows.item1.performClick()
        assertEquals(AboutActivity::class.java.name, lastStarted()!!.component!!.className)
        rows.item2.performClick()
        assertEquals(WidgetUpdateModeSelectionActivity::class.java.name, lastStarted()!!.component!!.className)
        rows.item3.performClick()
        // Row 3 is also a dialog, identified by its title string.
        assertEquals(help.getString(R.string.help_faq_full_backup_instruction_title), shadowOf(latestDialog()).title.toString())
        rows.item4.performClick()
        assertStorePage(lastStarted()!!)
        rows.item5.performClick()
        // Row 5 starts a chooser. The mail intent it wraps is read from EXTRA_INTENT and must be a
        // SENDTO with a mailto address.
        val mail = lastStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
    }

    @Test
    fun aboutShowsVersionAndContributionAndTheLogoSpinsOnTheThirdTap() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val content = about.binding.content
        // The version text is compared literally, so it depends on the version name of the build
        // under test.
        assertEquals("Version 1.0", content.version.text.toString())
        val today = Calendar.getInstance()
        // The expected image is computed from today's date in the same way, so the test passes on
        // any day. From 1 to 29 December it expects the tree, and on 30 December or any other
        // month the contribute icon.
        val christmas = today[Calendar.MONTH] == Calendar.DECEMBER && today[Calendar.DAY_OF_MONTH] <= 29
        assertEquals(if (christmas) R.drawable.christmas_tree else R.mipmap.contribute_icon, shadowOf(content.image.drawable).createdFromResId)
        forgetStarted()
        content.button.performClick() // a free user's contribute button opens the purchase screen
        // The purchase screen is told where it was opened from by an "Origin" extra.
        assertEquals("About", lastStarted()!!.getStringExtra("Origin"))

        // Three taps start the logo animation. The fourth tap, below, clears it and shows the
        // credits dialog.
        repeat(3) { content.image.performClick() }
        assertNotNull(content.image.animation)
        content.image.performClick() // the fourth tap stops it and shows the credits
        assertEquals(null, content.image.animation)
        assertEquals(about.getString(R.string.credit_to_result), shadowOf(latestDialog()).message.toString())

        // A second About screen is built after p0_2.a is set, and its contribute button must be
        // gone.
        p0_2.a = true
        val pro = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals(android.view.View.GONE, pro.binding.content.button.visibility)
    }

    @Test
    fun licenceDialogRetriesThroughTheRefusingServerThenOffersTheStoreAndQuits() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The existing comment names the refusal code. idle() then runs the posted work that shows
        // the dialog.
        splash.delayedTask.dontAllow(291) // the licensing library's "retry" answer
        idle()
        val retry = latestDialog()
        assertEquals(splash.getString(R.string.licence_retry), retry.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())

        // Retry sends the check again. Against the same refusing server it ends in a second,
        // different dialog that says the app is not licensed.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val refused = latestDialog()
        // An identity check, so a retry dialog reused with new text would not pass.
        assertTrue(refused !== retry)
        assertEquals(splash.getString(R.string.licence_not_licensed_message), shadowOf(refused).message.toString())
        forgetStarted()
        // The positive button is tested first, because the negative one finishes the splash.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertStorePage(lastStarted()!!)

        refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        // Quitting finishes the splash rather than opening anything.
        assertTrue(splash.isFinishing)
    }

    @Test
    fun dailyNotificationTimeIsStoredAndReschedulesTheProgressNotification() {
        val fragment = settingsScreen()
        clickPreference(fragment.listView, fragment.findPreference<Preference>(app.getString(R.string.DAILY_NOTIFICATION_TIME2))!!)
        // The androidx preference library adds its preference dialogs under this tag, which is how
        // the list picker is found.
        val picker = fragment.parentFragmentManager.findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG") as DialogFragment
        (picker.dialog as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 5, 5) // 18:00
        // idle() lets the preference's change handling run before its results are read.
        idle()

        // The stored value is the chosen time as "HH:mm" text: row 5 of the picker gives "18:00".
        assertEquals("18:00", PreferenceManager.getDefaultSharedPreferences(app).getString("DAILY_NOTIFICATION_TIME2", null))
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        // The last matching alarm is taken, because an alarm for the same receiver may already
        // exist from app start. Matching is done on the receiver class inside the saved
        // PendingIntent.
        val progress = alarms.last { shadowOf(it.operation).savedIntent.component?.className == ProgressNotificationReceiver::class.java.name }
        // Only the hour is checked. The trigger time is converted with the default time zone, so
        // 18:00 local time reads back as hour 18.
        assertEquals(18, Calendar.getInstance().apply { timeInMillis = progress.triggerAtMs }[Calendar.HOUR_OF_DAY])
    }

    @Test
    fun plainPreferencesOpenTheirScreens() {
        val fragment = settingsScreen()
        // The key names do not describe the screens. Each pair records which screen that key's row
        // actually opens.
        for ((key, screen) in listOf(
            R.string.ENTRY_MODE_SETTING to SwitchLanguageActivity::class.java,
            R.string.INSTALLED_DATE to SwitchThemeActivity::class.java,
            R.string.TAPPED_COUNTER_ANSWER to BackupRestoreActivity::class.java,
            R.string.SHOW_EVENT_CALENDAR to WidgetBGWorkNoticeActivity::class.java
        )) {
            clickPreference(fragment.listView, fragment.findPreference<Preference>(app.getString(key))!!)
            // lastStarted drains the queue, so each pass through the loop sees only the intent
            // from its own click.
            assertEquals(screen.name, lastStarted()!!.component!!.className)
        }
    }

    @Test
    fun undoTheLastRestoreBringsBackTheEarlierDataAndSaysSo() {
        // The backup is taken while only "Kept goal" exists, so undoing the restore must bring
        // back exactly that one goal.
        addGoal("Kept goal")
        assertTrue(AppDatabase.backupDatabase(app)) // the copy a restore keeps first
        addGoal("Restored goal")
        val fragment = settingsScreen()

        // The row under this key is the rollback row, which the dialog title checked below
        // confirms.
        clickPreference(fragment.listView, fragment.findPreference<Preference>(app.getString(R.string.TAPPED_COUNTER_TIME))!!)
        val confirm = latestDialog()
        // The dialog titles in this app start with a space, so the expected text adds one.
        assertEquals(" " + app.getString(R.string.settings_rollback_title), shadowOf(confirm).title.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The rollback finishes off the main thread, so settle waits for its toast before the
        // result is read.
        assertTrue(settle { ShadowToast.getTextOfLatestToast() != null })

        assertEquals(app.getString(R.string.rollback_success), ShadowToast.getTextOfLatestToast())
        // getInstance is read after the rollback, so the list comes from the database as it now
        // stands on disk.
        assertEquals(listOf("Kept goal"), AppDatabase.getInstance(app).goalDao().getAllWithStartDateSync().map { it.goal.title })
    }

    @Test
    fun detailMenuItemsAndButtonsOpenTheirScreens() {
        val goalId = startGoal()
        val detail = detailScreen(goalId)
        val content = detail.binding.content
        // The helper runs the action, checks which screen the last started intent targets and
        // returns that intent so its extras can be checked.
        fun opens(screen: Class<*>, action: () -> Unit): Intent {
            action()
            return lastStarted()!!.also { assertEquals(screen.name, it.component!!.className) }
        }

        // Edit, reset and history are all given the goal's id in a "GoalId" extra. The default of
        // 0 would fail the check if the extra were missing.
        assertEquals(goalId, opens(StartActivity::class.java) { shadowOf(detail).clickMenuItem(R.id.action_detail_edit_goal) }.getIntExtra("GoalId", 0))
        opens(HelpActivity::class.java) { shadowOf(detail).clickMenuItem(R.id.action_detail_help) }
        opens(SettingsActivity::class.java) { shadowOf(detail).clickMenuItem(R.id.action_detail_settings) }
        assertEquals(goalId, opens(ResetGoalActivity::class.java) { content.btnPause.performClick() }.getIntExtra("GoalId", 0))
        val history = opens(GoalDetailActivity::class.java) { content.btnQuote.performClick() }
        // The days in progress come from startGoal's start date, ten days back, so the expected
        // value is 10.
        assertEquals(10, history.getIntExtra("DaysInProgress", 0))
        assertEquals("No sugar", history.getStringExtra("GoalTitle"))
        assertEquals("Detail_Ad_button", opens(PurchaseActivity::class.java) { content.btnBuy.performClick() }.getStringExtra("Origin"))
        // The statistics button opens the Flutter activity with a "route" extra rather than a
        // screen class of its own.
        assertEquals("/statistics", opens(CustomFlutterActivity::class.java) { content.btnResetCustomDate.performClick() }.getStringExtra("route"))
    }

    @Test
    fun detailSharesTheRecordAndTheApp() {
        val detail = detailScreen(startGoal())
        // This button shares the record through a chooser. The wrapped SEND text begins with the
        // title and the day count, 10.
        detail.binding.content.btnResetNow.performClick()
        val record = lastStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, record.action)
        assertTrue(record.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("I have avoided \"No sugar\" for 10 days."))

        shadowOf(detail).clickMenuItem(R.id.action_detail_share_app)
        // Sharing the app first asks for confirmation. Only the positive button starts the
        // chooser.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val shared = lastStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(app.getString(R.string.share_account_msg), shared.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun ratingRequestLeadsAHappyUserToThisAppsStorePage() {
        // The existing comment covers the flag. With it set, opening the detail screen shows the
        // rating dialog right away.
        p0_2.a = true // the request comes on a PRO user's visit (a free user's after the billing check)
        val detail = detailScreen(startGoal())
        val rating = latestDialog()
        assertEquals(detail.getString(R.string.rating_satisfaction_title), shadowOf(rating).title.toString())

        // Five stars count as a happy user. The confirmation writes APP_WAS_RATED and a "disabled"
        // flag in a preferences file named after the package, then shows the thanks dialog.
        rating.findViewById<RatingBar>(R.id.ratingBar).rating = 5f
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(detail.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE).getBoolean("APP_WAS_RATED", false))
        assertTrue(detail.getSharedPreferences(detail.packageName, Context.MODE_PRIVATE).getBoolean("disabled", false))
        val thanks = latestDialog()
        assertEquals(detail.getString(R.string.rating_thanks_title), shadowOf(thanks).title.toString())
        // The thanks dialog's positive button is what finally opens the store page.
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertStorePage(lastStarted()!!)
    }

    @Test
    fun ratingPromptAnsweredNeverStaysAwayWhenItIsDueAgain() {
        p0_2.a = true
        val goalId = startGoal()
        detailScreen(goalId)
        val prompt = latestDialog()
        // The negative button is the "never" answer.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        // Backdating the last prompt by 16 days makes it due again by date, so only the stored
        // "never" answer can keep it away.
        val sixteenDaysAgo = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(16))
        // The date is written in the yyyy-MM-dd HH:mm:ss.SSS form, with commit() so it is on disk
        // before the screen reads it.
        app.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE).edit().putString("LAST_RATE_DIALOG_NOTIFICATION_DATE",
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(sixteenDaysAgo)).commit()

        detailScreen(goalId)
        // If no new dialog is shown, the latest alert dialog is still the first prompt object.
        assertSame(prompt, latestDialog())
    }

    private fun latestDialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    private fun forgetStarted() = StartApp.forgetStartedActivities()

    /** The last activity started since the previous call (Robolectric keeps one app-wide queue). */
    private fun lastStarted(): Intent? = generateSequence { shadowOf(app).nextStartedActivity }.lastOrNull()

    /**
     * A store link must be a VIEW intent for this package's store page, aimed at the store app's
     * package.
     */
    private fun assertStorePage(intent: Intent) {
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(storePage, intent.dataString)
        assertEquals("com.android.vending", intent.`package`)
    }

    /**
     * The fragment is looked up in the activity's container. The queue is cleared so the tests see
     * only intents from their own clicks.
     */
    private fun settingsScreen(): SettingsActivity.SettingsFragment {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // idle() lets the fragment finish attaching and building its preference list before rows
        // are clicked.
        idle()
        forgetStarted()
        return activity.supportFragmentManager.findFragmentById(R.id.container) as SettingsActivity.SettingsFragment
    }

    private fun addGoal(title: String) {
        // The goal and its counter are written directly through GoalCounterInserter, without
        // StartGoalTask, so the backup test controls what is stored.
        GoalCounterInserter(app, 0).insertCounterGoal(Goal(1, 0, 0, title, Date(), 0), Counter(Date(), false, false))
    }

    /** A goal the app's own task started 10 days ago. */
    private fun startGoal(): Int {
        // Ten days back from now, which is where the detail tests' expected day count of 10 comes
        // from.
        val start = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -10) }.time
        // The task runs synchronously through invoke(), and getCurrent then returns the goal it
        // created.
        StartGoalTask("No sugar", 30, start, DeleteGoalViewModel(app), MutableLiveData()).invoke()
        return AppDatabase.getInstance(app).goalDao().getCurrent()!!.id
    }

    private fun detailScreen(goalId: Int): DetailActivity {
        val intent = Intent(app, DetailActivity::class.java).putExtra("GoalId", goalId)
        val detail = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        // The detail screen loads the goal off the main thread. settle waits until the title
        // shows, then the queue is cleared for the test's own clicks.
        assertTrue(settle { detail.binding.contentLayout.tvEssence.text.toString() == "No sugar" })
        forgetStarted()
        return detail
    }
}
