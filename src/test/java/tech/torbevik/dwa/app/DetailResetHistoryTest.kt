/*
 * Robolectric tests for the detail, reset and history screens of one goal. Before each test, the
 * app's StartGoalTask stores a goal whose counter started ten days ago at noon, and goalId
 * remembers it. Each screen opens from an intent carrying that id, and waitFor pumps the
 * background executor and the main looper until the screen has loaded. Some tests set p0_2.a
 * before building an activity, and @After puts it back together with the database singleton.
 */
package tech.torbevik.dwa.app

import android.app.Application
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.counter.database.models.GoalWithCounters
import app.viewmodel.CounterLoadTask
import app.viewmodel.DeleteGoalViewModel
import app.viewmodel.ResetGoalTask
import app.viewmodel.ResetGoalViewModel
import com.google.android.gms.internal.play_billing.p0_2
import com.google.android.material.bottomnavigation.BottomNavigationView
import executors.BackgroundExecutor
import app.viewmodel.StartGoalTask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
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
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import tech.torbevik.dwa.app.architecture.ui.DetailActivity
import tech.torbevik.dwa.app.architecture.ui.ResetGoalActivity
import tech.torbevik.dwa.app.architecture.ui.goaldetail.GoalDetailActivity
import java.util.Calendar
import java.util.Date

/** Goal detail, reset and goal history, from an intent for a goal the app's own task started 10 days ago. */
@RunWith(RobolectricTestRunner::class)
class DetailResetHistoryTest {
    /**
     * A getter, so every read returns the current test's application.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var start: Date
    private var goalId = 0

    @Before
    fun startGoal() {
        AppDatabase.instance = null
        // Code that checks canScheduleExactAlarms sees true.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // Noon on the start day lets the 11:00 pick in the refusal test fall one hour before the
        // start.
        start = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -10)
            set(Calendar.HOUR_OF_DAY, 12)
            set(Calendar.MINUTE, 0)
        }.time
        StartGoalTask("No sugar", 30, start, DeleteGoalViewModel(app), MutableLiveData()).invoke()
        // goalId is read right after invoke, so the setup depends on the task having stored the
        // goal by then.
        goalId = AppDatabase.getInstance(app).goalDao().getCurrent()!!.id
    }

    @After
    fun reset() {
        // Tests that set p0_2.a to true get it put back here, so the next test starts with it
        // false.
        p0_2.a = false
        AppDatabase.instance?.close()
        AppDatabase.instance = null
    }

    @Test
    fun detailShowsTheGoalAndOffersProToAFreeUser() {
        val activity = Robolectric.buildActivity(DetailActivity::class.java, goalIntent(DetailActivity::class.java)).setup().get()
        val title = activity.findViewById<TextView>(R.id.tv_essence)
        // The title is filled in after the goal loads in the background, so the test waits for it.
        waitFor { title.text.toString() == "No sugar" }

        assertEquals("10 days", activity.findViewById<TextView>(R.id.days_text).text.toString())
        // With only one run, the record equals the current ten days.
        assertEquals("10 days", activity.findViewById<TextView>(R.id.record_text).text.toString())
        assertEquals("Level 3: Trained", activity.findViewById<TextView>(R.id.unit_text).text.toString())
        // billing stand-in: nothing bought, so the buy button shows and the weekly PRO dialog opens
        waitFor { activity.findViewById<View>(R.id.btn_buy).visibility == View.VISIBLE }
        // The expected title starts with a space, matching how the screen builds it.
        assertEquals(" " + activity.getString(R.string.pro_needed_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
    }

    @Test
    fun resetTimeBeforeTheLastResetIsRefused() {
        p0_2.a = true
        val activity = Robolectric.buildActivity(ResetGoalActivity::class.java, goalIntent(ResetGoalActivity::class.java)).setup().get()
        val dateText = activity.findViewById<TextView>(R.id.tv_reset_date)
        waitFor { dateText.visibility == View.VISIBLE }
        // The shown date is remembered to prove that the refused pick leaves it unchanged.
        val shown = dateText.text.toString()

        activity.findViewById<View>(R.id.btn_reset_date).performClick()
        val datePicker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val day = Calendar.getInstance().apply { time = start }
        // Calendar.MONTH is zero-based, the same as the month DatePickerDialog expects.
        datePicker.updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val timePicker = ShadowDialog.getLatestDialog() as TimePickerDialog
        timePicker.updateTime(11, 0) // an hour before the goal started
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        val warning = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(" " + activity.getString(R.string.warningText), shadowOf(warning).title.toString())
        // Only the start of the message is checked.
        assertTrue(shadowOf(warning).message.toString().startsWith("Pick a moment after the last reset"))
        assertEquals(shown, dateText.text.toString())
    }

    @Test
    fun resetStartsANewCounterAndUndoBringsTheOldOneBack() {
        p0_2.a = true
        val reset = Robolectric.buildActivity(ResetGoalActivity::class.java, goalIntent(ResetGoalActivity::class.java)).setup().get()
        waitFor { reset.findViewById<View>(R.id.tv_reset_date).visibility == View.VISIBLE }
        reset.findViewById<EditText>(R.id.et_end_comment).setText("Slipped at a party ")
        reset.findViewById<View>(R.id.btn_reset).performClick()
        // The reset screen finishing is the sign that the reset was stored.
        waitFor { reset.isFinishing }

        var goal = goal()
        // The new current counter started within the last minute.
        assertTrue(goal.currentCounter.startDate!!.time > System.currentTimeMillis() - 60_000)
        assertEquals(10, goal.recordCounter.counter)

        val detail = Robolectric.buildActivity(DetailActivity::class.java, goalIntent(DetailActivity::class.java)).setup().get()
        val days = detail.findViewById<TextView>(R.id.days_text)
        // The new run is shorter than a day, so the screen shows the less-than-a-day text.
        waitFor { days.text.toString() == detail.getString(R.string.less_than_a_day) }
        shadowOf(detail).clickMenuItem(R.id.action_detail_undo_reset)
        // The positive button confirms the undo, which brings back the run that started ten days
        // ago.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { days.text.toString() == "10 days" }

        goal = goal()
        assertEquals(start, goal.currentCounter.startDate)
        // The restored counter has no end date, so it is running again.
        assertNull(goal.currentCounter.endDate)
    }

    @Test
    fun counterWithoutAStartDateGetsOneAndTheDaysReadLessThanADay() {
        val counter = goal().currentCounter.apply { startDate = null }
        // The start date is cleared in the database before the detail screen opens.
        AppDatabase.getInstance(app).counterDao().update(counter)
        val activity = Robolectric.buildActivity(DetailActivity::class.java, goalIntent(DetailActivity::class.java)).setup().get()
        val days = activity.findViewById<TextView>(R.id.days_text)
        // Both conditions must hold: the screen stored a start date and shows less than a day.
        waitFor { goal().currentCounter.startDate != null && days.text.toString() == activity.getString(R.string.less_than_a_day) }
    }

    @Test
    fun historyTabsListThePastCounters() {
        val vm = ResetGoalViewModel(app)
        CounterLoadTask(vm, goalId, 1).invoke()
        idle()
        // The reset is made before the history screen opens, so the goal has one ended run and one
        // running one.
        ResetGoalTask(vm, Date(), 10, "Slipped", false, MutableLiveData<Boolean>()).invoke()
        val intent = goalIntent(GoalDetailActivity::class.java).putExtra("DaysInProgress", 0).putExtra("GoalTitle", "No sugar")
        val activity = Robolectric.buildActivity(GoalDetailActivity::class.java, intent).setup().get()

        // Progress: the title, then the 11 levels
        val levels = laidOut(activity, R.id.recycler_view) { it.adapter?.itemCount == 12 }
        assertEquals("No sugar", (levels.findViewHolderForAdapterPosition(0)!!.itemView as TextView).text.toString())

        // History: the title, the running counter, then the ended one with its end comment
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.tab_two
        // The 3 items are the title, the running counter and the ended one.
        val history = laidOut(activity, R.id.rv_history) { it.adapter?.itemCount == 3 }
        val ended = history.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("10", ended.findViewById<TextView>(R.id.text_counter).text.toString())
        assertEquals(View.VISIBLE, ended.findViewById<View>(R.id.img_comment).visibility)
        ended.findViewById<View>(R.id.img_comment).performClick() // the end comment opens in a dialog
        assertEquals("Slipped", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // The running counter has no end date and shows "..." instead.
        assertEquals("...", history.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.text_end_date).text.toString())

        // Record: the best run so far
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.tab_three
        // The safe calls cover the time before the record tab's views exist.
        waitFor { activity.findViewById<TextView>(R.id.record_day_count)?.text?.toString() == "10" }
    }

    private fun goalIntent(cls: Class<*>) = Intent(app, cls).putExtra("GoalId", goalId)

    /**
     * !! fails the test when the goal is missing.
     */
    private fun goal(): GoalWithCounters = AppDatabase.getInstance(app).goalWithCountersDao().findById(goalId)!!

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the background thread, Room's query threads and the main looper run until [done]. */
    private fun waitFor(done: () -> Boolean) {
        repeat(300) {
            // get has no timeout here, so a task that never finishes blocks the test.
            BackgroundExecutor.executor.submit {}.get()
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        // Reached only after 300 rounds, each with a 10 ms sleep.
        fail("condition not reached")
    }

    private fun laidOut(activity: android.app.Activity, id: Int, ready: (RecyclerView) -> Boolean): RecyclerView {
        waitFor { activity.findViewById<RecyclerView>(id)?.let(ready) == true }
        val list = activity.findViewById<RecyclerView>(id)
        // An exact 1080 by 4000 layout binds the rows, because findViewHolderForAdapterPosition
        // returns null for positions that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list
    }
}
