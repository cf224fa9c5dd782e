/*
 * Drives the goal reset screen: it inflates and checks its views by hand, reads the goal id from
 * the launching intent, and wires the back and reset buttons to listeners told apart by index. A
 * ResetGoalViewModel is fetched in onCreate and its resetResult is observed, while each onResume
 * queues a CounterLoadTask on a background executor with that view model and the current goal id.
 * Because resetViewModel is lateinit, onCreate must run before onResume. goalId, lastResetDate and
 * isPaused are written to the saved state and read back on recreation, and onRestoreInstanceState
 * runs before onResume, so the load uses the restored id. showResetDialog asks for confirmation in
 * a dialog that can only be closed with its yes or no button.
 */
package tech.torbevik.dwa.app.architecture.ui

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import analytics.AnalyticsLogger
import app.base.ThemedActivity
import databinding.ActivityResetGoalBinding
import android.app.AlertDialog
import executors.BackgroundExecutor
import app.detail.ResetClickListener
import app.detail.ResetGoalObserver
import app.detail.ResetGoalPurchaseListener
import crash.CrashReporter
import databinding.ContentResetGoalBinding
import tech.torbevik.dwa.app.R
import app.viewmodel.CounterLoadTask
import app.viewmodel.ResetGoalViewModel
import views.ViewFinder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ResetGoalActivity : ThemedActivity() {
    lateinit var binding: ActivityResetGoalBinding

    /**
     * Stays 0 when the intent has no extras bundle; a bundle without the key also yields 0.
     */
    var goalId: Int = 0

    lateinit var resetViewModel: ResetGoalViewModel

    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
    /**
     * Null until set elsewhere; it survives recreation only as epoch milliseconds in the saved
     * state.
     */
    var lastResetDate: Date? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the layout and bind its required views
        val root = layoutInflater.inflate(R.layout.activity_reset_goal, null, false)
        val contentView = requireChild<View>(root, R.id.content)
        val button = requireChild<Button>(contentView, R.id.btn_back)
        val secondButton = requireChild<Button>(contentView, R.id.btn_reset_date)
        val thirdButton = requireChild<Button>(contentView, R.id.btn_reset)
        val image = requireChild<ImageView>(contentView, R.id.iv_pause)
        val firstText = requireChild<TextView>(contentView, R.id.tv_reset_date)
        val secondText = requireChild<TextView>(contentView, R.id.tv_reset_hint)
        val thirdText = requireChild<TextView>(contentView, R.id.tv_essence)
        val switchView = requireChild<Switch>(contentView, R.id.switch_pause)
        val editText = requireChild<EditText>(contentView, R.id.et_end_comment)
        // The views are passed positionally, so this order has to match the constructor's
        // parameter order.
        val content = ContentResetGoalBinding(button, secondButton, thirdButton, image, firstText, secondText,
            thirdText, switchView, editText)
        val toolbar = requireChild<Toolbar>(root, R.id.toolbar)
        val rootLayout = root as CoordinatorLayout
        binding = ActivityResetGoalBinding(rootLayout, content, toolbar, 13)
        setContentView(rootLayout)

        val logger = AnalyticsLogger(this, 0)
        logger.logEvent("OPENED_Reset")

        // Toolbar
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.show()

        // Goal id from the intent extras
        intent.apply {
            // If the extras cannot be read, the exception is swallowed and goalId keeps its
            // previous value.
            try { extras?.getInt("GoalId")?.let { goalId = it } } catch (ignored: Exception) {}
        }

        // Two spaces are prepended to the toolbar title; the toolbar is freshly inflated on each
        // onCreate, so the padding does not pile up across recreations.
        binding.toolbar.title = "  ${binding.toolbar.title}"

        // ViewModel
        Log.d("DetailActivity", "Setting ViewModel and getting screen model.")
        // ViewModelProvider returns the same view model instance after a configuration change, so
        // reset results are not lost on rotation.
        resetViewModel = ViewModelProvider(this).get(ResetGoalViewModel::class.java)
        // The observer is bound to this activity's lifecycle, so it only receives updates while
        // the activity is at least started.
        resetViewModel.resetResult.observe(this@ResetGoalActivity, ResetGoalObserver(this@ResetGoalActivity, 0))

        // OnClick
        binding.content.button.setOnClickListener(ResetClickListener(this@ResetGoalActivity, 0))
        binding.content.thirdButton.setOnClickListener(ResetClickListener(this@ResetGoalActivity, 1))
    }


    // Inflate Menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.menu_activities, menu)
        return true
    }

    // Up navigation
    override fun onSupportNavigateUp() : Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("DetailActivity", "onDestroy method called.")
    }

    var isPaused = false

    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getInt returns 0 if the key is absent.
        goalId = savedInstanceState.getInt("GoalId")
        // The key exists only if lastResetDate was non-null when the state was saved; otherwise
        // the gap is reported as a non-fatal exception and lastResetDate is left unchanged.
        if (savedInstanceState.containsKey("lastResetDate"))
            lastResetDate = Date(savedInstanceState.getLong("lastResetDate"))
        else {
            CrashReporter.report(
                Exception("onRestoreInstanceState: Variable lastResetDate is null [ goalId = $goalId ]. " +
                        "Something is wrong..."))
        }
        isPaused = savedInstanceState.getBoolean("isPaused")
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the counter is reloaded each time the screen returns to
        // the foreground, using whichever goalId is current.
        BackgroundExecutor.execute(CounterLoadTask(resetViewModel, goalId, 1))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("GoalId", goalId)
        // The date is saved only when it is set. A date whose time is 1234 ms is stored as 1234L
        // and rebuilt as Date(1234), which is why restoring checks containsKey first.
        lastResetDate?.let {
            outState.putLong("lastResetDate", it.time)
        }
        outState.putBoolean("isPaused", isPaused)
    }

    // Looks up a required child view, failing like a generated view binding when it is missing
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> requireChild(parent: View, id: Int): T =
        ViewFinder.findChildViewById(id, parent) as T?
            ?: throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

    companion object {
        const val DEFAULT_CODE = 0
    }

    val dialogTitleRes = R.string.getpro

    /**
     * Because the dialog is not cancelable, back presses and outside touches do not close it. The
     * positive and negative buttons use the same listener class with indices 1 apart (0 for yes, 1
     * for no).
     */
    fun showResetDialog() {
        val builder = AlertDialog.Builder(this, 0)
        builder.setTitle(" ${getString(R.string.reset)}")
            .setCancelable(false)
            .setMessage(getString(R.string.resetmessage))
            .setIcon(R.mipmap.ic_developer_board_black_24dp)
            .setPositiveButton(R.string.yes, ResetGoalPurchaseListener(this@ResetGoalActivity, 0))
            .setNegativeButton(R.string.no, ResetGoalPurchaseListener(this@ResetGoalActivity, 1)
            ).show()
    }
}
