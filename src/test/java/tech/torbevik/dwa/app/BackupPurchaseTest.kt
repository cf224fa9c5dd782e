/*
 * Robolectric tests for the purchase screen and for backup, restore and rollback, driven by
 * clicking the real buttons, dialogs and preferences. The helpers share one flow: becomePro
 * records a purchase and opens the purchase screen, addGoal writes through the app's own inserter,
 * backUp reads the shared zip URI from the chooser intent, and restoreFrom answers the file picker
 * with a FileProvider URI. settle pumps the background executor and the main looper between steps.
 * Each test relies on a clean AppDatabase singleton, cleared purchases and a forgotten view model
 * factory, which the @Before and @After methods reset.
 */
package tech.torbevik.dwa.app

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import app.goal.actions.GoalCounterInserter
import app.viewmodel.ActionTask
import app.viewmodel.MainViewModel
import com.android.billingclient.api.BillingClient
import com.google.android.gms.internal.play_billing.p0_2
import executors.BackgroundExecutor
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import tech.torbevik.dwa.app.architecture.model.room.entities.Counter
import tech.torbevik.dwa.app.architecture.model.room.entities.Goal
import tech.torbevik.dwa.app.architecture.ui.BackupRestoreActivity
import tech.torbevik.dwa.app.architecture.ui.MainActivity
import tech.torbevik.dwa.app.architecture.ui.purchase.PurchaseActivity
import tech.torbevik.dwa.app.architecture.ui.settings.SettingsActivity
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.zip.ZipInputStream

/** Backup/restore and the purchase screen, driven through their buttons. */
@RunWith(RobolectricTestRunner::class)
class BackupPurchaseTest {
    /**
     * This is a getter, not a stored value, so every read returns the application of the test that
     * is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * forgetViewModelFactory runs both before and after each test, so no test starts with a
     * factory left by another test.
     */
    @Before
    fun forgetEarlierTestsApplication() = forgetViewModelFactory()

    @After
    fun forgetPurchasesAndCloseTheDatabase() {
        // Clears the purchase that becomePro recorded, so the next test starts with nothing
        // bought.
        BillingClient.clearPurchasesForTest()
        // Tasks still queued would reopen this test's database after it is closed.
        BackgroundExecutor.executor.submit {}.get(10, TimeUnit.SECONDS)
        AppDatabase.instance?.close()
        // With the singleton cleared, the next getInstance opens a new connection and does not
        // reuse the closed one.
        AppDatabase.instance = null
        forgetViewModelFactory()
    }

    @Test
    fun purchaseScreenShowsThePriceAndStaysUnpaidAfterABuyTap() {
        // setup() takes the activity through create, start and resume before the product details
        // arrive.
        val activity = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get()
        settle()
        val buy = activity.findViewById<Button>(R.id.purchase_button)
        assertEquals(View.VISIBLE, buy.visibility)
        // The expected label is built from the same price the activity loaded and the same format
        // string, so the test does not depend on a fixed amount.
        val price = activity.prodDetailsList!![0].oneTimePurchaseOfferDetails!!.formattedPrice
        assertEquals(activity.getString(R.string.purchase_button_price, price), buy.text.toString())

        buy.performClick()
        settle()

        // The tap must leave p0_2.a, the stored PRO_PACK_BOUGHT preference and the button all
        // unchanged.
        assertFalse(p0_2.a)
        assertFalse(activity.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE).getBoolean("PRO_PACK_BOUGHT", false))
        assertEquals(View.VISIBLE, buy.visibility)
    }

    @Test
    fun backupSharesAZipHoldingTheDatabase() {
        becomePro()
        addGoal("Kept goal")
        val activity = Robolectric.buildActivity(BackupRestoreActivity::class.java).setup().get()

        val shared = backUp(activity)

        val names = ZipInputStream(activity.contentResolver.openInputStream(shared)).use { zip ->
            generateSequence { zip.nextEntry }.map { it.name }.toList()
        }
        // The message is the list of entry names, so a failure shows what the zip actually held.
        assertTrue(names.toString(), "DWADatabase.db" in names)
    }

    @Test
    fun restoreOfTheBackupBringsBackAGoalDeletedAfterIt() {
        becomePro()
        addGoal("Kept goal")
        val activity = Robolectric.buildActivity(BackupRestoreActivity::class.java).setup().get()
        // The restore makes a fresh backup in the cache first, so the user's file lives elsewhere.
        val picked = File(activity.filesDir, "picked.zip")
        activity.contentResolver.openInputStream(backUp(activity))!!.use { input -> picked.outputStream().use { input.copyTo(it) } }
        // first throws NoSuchElementException if no stored goal has this title.
        val goal = AppDatabase.getInstance(app).goalDao().getAllWithStartDateSync().first { it.goal.title == "Kept goal" }.goal
        ActionTask(MainViewModel(app), goal, MutableLiveData<Boolean>()).invoke() // the main list's delete
        // The goal list is checked empty before the restore, so the later assertion can only pass
        // because of the restore.
        assertEquals(emptyList<String>(), goalTitles())

        restoreFrom(activity, picked)

        assertEquals(activity.getString(R.string.restore_success), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Kept goal"), goalTitles())
    }

    @Test
    fun mainListShowsTheRestoredGoalsAndThenTheUndoneRestore() {
        becomePro()
        addGoal("Run 5 km")
        addGoal("Read 20 pages")
        // The controller is kept so the main screen can be paused and resumed around the restore
        // and the rollback.
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainScreen.get()
        // This passes only once the rows on screen match the stored titles, in the same order, and
        // there are exactly two.
        assertTrue(StartApp.settle { main.listedTitles() == goalTitles() && goalTitles().size == 2 })
        val backup = Robolectric.buildActivity(BackupRestoreActivity::class.java).setup().get()
        val picked = File(backup.filesDir, "picked.zip")
        backup.contentResolver.openInputStream(backUp(backup))!!.use { input -> picked.outputStream().use { input.copyTo(it) } }
        // The delete comes after the backup was taken, so the backup still holds both goals.
        main.deleteRow("Read 20 pages")
        assertEquals(listOf("Run 5 km"), goalTitles())

        // The main screen is stopped while the restore runs, as if the user had left it, and it
        // must catch up when it comes back.
        mainScreen.pause().stop()
        restoreFrom(backup, picked)
        mainScreen.restart().start().resume() // back on the main list
        assertTrue(StartApp.settle { main.listedTitles() == goalTitles() && goalTitles().size == 2 })

        mainScreen.pause().stop()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.container) as SettingsActivity.SettingsFragment
        // The preference is found by the key held in the TAPPED_COUNTER_TIME string. The positive
        // button of the dialog that follows confirms the rollback.
        clickPreference(fragment.listView, fragment.findPreference(settings.getString(R.string.TAPPED_COUNTER_TIME))!!)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(StartApp.settle { ShadowToast.getTextOfLatestToast() == settings.getString(R.string.rollback_success) })
        mainScreen.restart().start().resume()
        // After the rollback, the list and the database again hold only the one goal left after
        // the earlier delete.
        assertTrue(StartApp.settle { main.listedTitles() == listOf("Run 5 km") && goalTitles() == listOf("Run 5 km") })

        // Deleting afterwards shows that the rolled-back data still works through the normal
        // delete path.
        main.deleteRow("Run 5 km")
        assertEquals(emptyList<String>(), goalTitles())
    }

    /**
     * Only rows that are laid out are read. Rows without a title view are skipped, and the header
     * is dropped by its text.
     */
    private fun MainActivity.listedTitles(): List<String> = (0 until binding.recyclerView.childCount)
        .mapNotNull { binding.recyclerView.getChildAt(it).findViewById<TextView>(R.id.tv_goal_title)?.text?.toString() }
        .filter { it != getString(R.string.goal_list_header_title) }

    /** Long-press on the goal's row, then Delete in the confirmation. */
    private fun MainActivity.deleteRow(title: String) {
        val list = binding.recyclerView
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_goal_title)?.text?.toString() == title }.performLongClick()
        idle() // the dialog's show listener sets the Delete button's action
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The delete counts as done only when the title has left both the screen and the database.
        assertTrue(StartApp.settle { title !in listedTitles() && title !in goalTitles() })
    }

    @Test
    fun badZipReportsFailureAndKeepsTheData() {
        becomePro()
        addGoal("Kept goal")
        val activity = Robolectric.buildActivity(BackupRestoreActivity::class.java).setup().get()
        // The file holds plain text, so the restore cannot open it as a zip archive.
        val bad = File(activity.filesDir, "bad.zip").apply { writeText("not a zip file") }

        restoreFrom(activity, bad)

        assertEquals(activity.getString(R.string.backup_failed), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Kept goal"), goalTitles())
        // After a failed restore the restore button is shown again, so the user can try once more.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.restore_button).visibility)
    }

    /** Records a purchase in the billing stand-in; the purchase screen's own check then unlocks PRO. */
    private fun becomePro() {
        // The product id recorded here is the one the purchase screen's check looks up.
        BillingClient.recordPurchaseForTest("get_pro_pack")
        // The controller is thrown away; only the check the screen runs while it starts up
        // matters.
        Robolectric.buildActivity(PurchaseActivity::class.java).setup()
        settle()
        assertTrue(p0_2.a)
    }

    /** Adds a goal the way the new-goal screen's task does. */
    private fun addGoal(title: String) {
        // The counter starts at the current time.
        GoalCounterInserter(app, 0).insertCounterGoal(Goal(1, 0, 0, title, Date(), 0), Counter(Date(), false, false))
    }

    /**
     * The read is synchronous and keeps the order the DAO returns, which the list comparisons
     * depend on.
     */
    private fun goalTitles(): List<String?> =
        AppDatabase.getInstance(app).goalDao().getAllWithStartDateSync().map { it.goal.title }

    /** Taps Backup and returns the content URI the share chooser offers. */
    private fun backUp(activity: BackupRestoreActivity): Uri {
        activity.findViewById<Button>(R.id.backup_button).performClick()
        settle()
        // Draining every started intent until null means the chooser is found even when other
        // activities were started before it.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
        val chooser = started.last { it.action == Intent.ACTION_CHOOSER }
        // !! fails the test when the chooser does not wrap a send intent.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        return send.getParcelableExtra(Intent.EXTRA_STREAM)!!
    }

    /** Taps Restore and answers the file picker with [file]. */
    private fun restoreFrom(activity: BackupRestoreActivity, file: File) {
        activity.findViewById<Button>(R.id.restore_button).performClick()
        // The picker request is taken first, because receiveResult needs the intent that was
        // started for a result.
        val request = shadowOf(activity).nextStartedActivityForResult
        // The authority must match a FileProvider declared by the app, otherwise getUriForFile
        // throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(activity, "tech.torbevik.dwa.app.provider", file)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        settle()
    }

    /** Lets the background tasks and the main-thread steps they post run to the end. */
    private fun settle() {
        // Each round lets one background task finish and then runs what it posted to the main
        // thread. A chain of background, main, background, main work needs two rounds, and eight
        // rounds cover longer chains.
        repeat(8) {
            BackgroundExecutor.executor.submit {}.get(10, TimeUnit.SECONDS)
            // idleFor also moves the main looper's clock forward by two seconds, so messages
            // posted with a delay up to that long run too.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        }
    }
}
