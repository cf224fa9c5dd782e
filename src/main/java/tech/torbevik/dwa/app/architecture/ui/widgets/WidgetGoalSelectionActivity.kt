/*
 * Configures an app widget by letting the user bind one goal to it. The widget id comes from the
 * launching intent, and the goal list comes from a HomeViewModel watched through
 * WidgetGoalListObserver. A list with one goal is selected automatically, and a longer list is
 * shown for picking. onResume either reloads and shows the goals or shows a dialog that cannot be
 * cancelled, depending on the flag it checks. selectGoal saves the goal id under a key built from
 * the widget id, pushes a layout to the widget, returns RESULT_OK with that id and finishes, so
 * appWidgetId must be set before it runs.
 */
package tech.torbevik.dwa.app.architecture.ui.widgets

import app.goal.adapter.GoalWidgetSelectionAdapter
import analytics.AnalyticsLogger
import android.app.AlertDialog
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.widget.DialogClickListener
import app.widget.WidgetGoalListObserver
import com.google.android.gms.internal.play_billing.p0_2
import app.counter.database.GoalSelectionListener
import app.counter.database.PrefsHelper.setBoolean
import databinding.GoalSelectionBinding
import tech.torbevik.dwa.app.architecture.model.room.entities.Goal
import app.decoration.DividerItemDecorator
import prefs.PreferenceKey
import app.counter.database.models.GoalWithStartDate
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.services.WidgetUpdateJobIntentService
import app.viewmodel.HomeViewModel
import helpers.get

class WidgetGoalSelectionActivity : AppCompatActivity() {

    lateinit var binding: GoalSelectionBinding
    lateinit var widgetGoalSelectionViewModel: HomeViewModel
    var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set first so that every early finish, such as a missing widget id or an empty goal list,
        // reports the configuration as cancelled to the widget host.
        setResult(RESULT_CANCELED)

        binding = GoalSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val firebaseAnalytics: AnalyticsLogger = AnalyticsLogger(this, 0)
        // Because a default is passed, a missing name yields "Unknown", so the !! does not throw
        // on a fresh install.
        val userName: String = getSharedPreferences("DWA_PREFS", MODE_PRIVATE)
            .getString("USER_NAME", "Unknown")!!
        firebaseAnalytics.logEvent("OPENED_Widget_GoalSelection", userName)

        val extras: Bundle? = intent.extras
        if (extras != null) {
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }

        // Without a valid id there is no widget to bind, so the activity closes with the cancelled
        // result already set.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        widgetGoalSelectionViewModel = ViewModelProvider(
            this,
        )[HomeViewModel::class]

        // The list stays hidden until the passing branch of onResume makes it visible.
        binding.recyclerView.visibility = View.GONE
        binding.recyclerView.addItemDecoration(DividerItemDecorator(this))

        // An observer is attached here with argument 1, and onResume attaches another with
        // argument 0 after replacing goals.
        widgetGoalSelectionViewModel.goals.observe(this@WidgetGoalSelectionActivity, WidgetGoalListObserver(this, 1))
    }

    /**
     * An empty list finishes with the cancelled result, and a single goal is bound without showing
     * the list. Two or more goals fill the recycler view with an adapter whose selection listener
     * holds this activity.
     */
    fun showGoals(list: List<GoalWithStartDate>) {

        if (list.isEmpty()) {
            Log.v("WidgetGSActivity", "No goals found to show on widget goal selection screen")
            finish()
            return
        }

        if(list.size == 1) {
            // selectGoal finishes the activity itself, so this branch only returns.
            selectGoal(this, list[0]!!.goal)
            Log.v("WidgetGSActivity", "Only one goal. It will be selected automatically!")
            return
        }

        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            adapter = GoalWidgetSelectionAdapter(
                list,
                this@WidgetGoalSelectionActivity,
                GoalSelectionListener(this@WidgetGoalSelectionActivity, 3, this)
            )
        }
    }

    override fun onResume() {
        super.onResume()

        // When the flag is true, an open dialog is dismissed and goals is pointed at the
        // repository's allGoals before it is observed, so the list appears. When false, a dialog
        // is built instead.
        if (p0_2.a) {
            if (dialog != null)
                dialog?.dismiss()

            widgetGoalSelectionViewModel.goals = widgetGoalSelectionViewModel.goalRepository.allGoals

            widgetGoalSelectionViewModel.goals.observe(this, WidgetGoalListObserver(this, 0))

            binding.recyclerView.visibility = View.VISIBLE
        } else {

            // Stops a second dialog from stacking on the first each time onResume runs while it is
            // open.
            if (dialog != null && dialog!!.isShowing) return

            dialog = AlertDialog.Builder(this, 0)
                .setTitle(" " + getString(R.string.subscribe))
                .setCancelable(false)
                .setMessage(getString(R.string.supreme_feature))
                .setIcon(R.drawable.ic_baseline_update_24)
                .setPositiveButton(
                    R.string.yes,
                    DialogClickListener(this, 0)
                )
                .setNegativeButton(
                    R.string.no,
                    DialogClickListener(this, 1)
                )
                .show()
        }
    }

    fun selectGoal(context: Context, goal: Goal) {
        // The key is per widget, so widget id 7 gives DWA_C_GOAL_W_7, and several widgets can each
        // keep their own goal.
        val pref = "DWA_C_GOAL_W_$appWidgetId"

        val editor = getSharedPreferences("DWA_PREFS", MODE_PRIVATE).edit()
        editor.putInt(pref, goal.id)
        // commit writes synchronously, so the id is stored before the update service below is
        // notified.
        editor.commit()

        Log.d(
            "WidgetGSActivity",
            "GoalId #" + goal.id + " selected to widget #" + appWidgetId + "."
        )

        val appWidgetManager = AppWidgetManager.getInstance(context)
        // The provider class picks the layout and the enabled flag. A widget from any other
        // provider gets no RemoteViews update here but still receives the OK result.
        if (appWidgetManager.getAppWidgetInfo(appWidgetId).provider.className == GoalWidget3::class.java.name) {

            val views = RemoteViews(
                context.packageName,
                R.layout.appwidget_goal_layout_3
            )

            setBoolean(this, PreferenceKey.WIDGET_3_ENABLED, true)

            appWidgetManager.updateAppWidget(appWidgetId, views)
        } else if (appWidgetManager.getAppWidgetInfo(appWidgetId).provider.className == GoalWidget4::class.java.name) {

            val views = RemoteViews(
                context.packageName,
                R.layout.appwidget_goal_layout_4
            )

            setBoolean(this, PreferenceKey.WIDGET_4_ENABLED, true)

            appWidgetManager.updateAppWidget(appWidgetId, views)
        }

        val resultValue = Intent()
        // The host reads the widget id from this result to accept the configuration.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)

        setResult(RESULT_OK, resultValue)

        // Asks the update service to refresh the widgets now that the goal id is saved.
        WidgetUpdateJobIntentService.notifyWidgetUpdate(this)

        finish()
    }

    companion object {
        /** Read and discarded by WidgetGoalListObserver. */
        const val defaultResult = 0
    }
}
