/*
 * Handles clicks from three sources chosen by kind: 0 is the confirm button of MainActivity's
 * delete dialog, 1 is a GoalAdapter row, and any other value is a GoalWidgetSelectionAdapter row.
 * For kind 0 it may require a ticked check box. It then runs ActionTask on BackgroundExecutor and
 * observes the task's MutableLiveData with GoalDeleteObserver, which updates the list once a
 * result is set. For the row kinds it passes the goal at position to the adapter's listener, or
 * records an exception when position is past the end. target must match kind, or the cast throws
 * ClassCastException.
 */
package app.detail

import android.app.AlertDialog
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.MutableLiveData
import android.preference.PreferenceManager
import app.counter.DispatchRunnable
import app.goal.adapter.GoalAdapter
import app.goal.adapter.GoalWidgetSelectionAdapter
import app.viewmodel.ActionTask
import crash.CrashReporter
import executors.BackgroundExecutor
import logging.ErrorLogger
import tech.torbevik.countview.CountUpView
import tech.torbevik.dwa.app.Application
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.ui.MainActivity

class GoalItemClickListener(val position: Int, val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // main
                val activity = target as MainActivity
                // The dialog must be stored in the clicked view's tag. A null or other tag throws
                // here.
                val dialogView = v.tag as AlertDialog
                val sp = activity.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(activity), Context.MODE_PRIVATE)
                // When this preference is on (it defaults to false), an unticked check box shows a
                // message and returns early, so the dialog stays open.
                if (sp.getBoolean(activity.getString(R.string.dialog_delete_goal_preference_name), false)) {
                    val check = dialogView.findViewById<View>(R.id.check) as CheckBox
                    if (!check.isChecked) {
                        val toast = activity.getString(R.string.confirm_checkbox_required)
                        val current = Application.currentActivity
                        if (current != null && !current.isFinishing) {
                            try {
                                current.runOnUiThread(DispatchRunnable(current, 1, toast))
                            } catch (e: Exception) {
                                ErrorLogger.log("Error to show toast in main thread (#2): ", e.message, "Toaster", e)
                            }
                        }
                        return
                    }
                }
                val goalAdapter = activity.binding.recycler.adapter as GoalAdapter
                val list = goalAdapter.goals
                // position was fixed when the listener was created, so it is checked against the
                // current list. An index past the end gives null and takes the not-found branch.
                val goalItem = if (position < list.size) list[position] else null
                val goal = goalItem?.goal
                if (goal != null) {
                    // Each click gets its own LiveData, so each ActionTask reports only to its own
                    // GoalDeleteObserver.
                    val updateDeletedGoal = MutableLiveData<Boolean>()
                    val viewModel = activity.mainViewModel
                    BackgroundExecutor.execute(ActionTask(viewModel, goal, updateDeletedGoal))
                    // With the activity as lifecycle owner, the result is delivered only while the
                    // activity is at least started. A value set before this line is still
                    // delivered when the observer registers.
                    updateDeletedGoal.observe(activity, GoalDeleteObserver(goalAdapter, position, activity, dialogView))
                    activity.updateFabVisibility()
                    // GoalDeleteObserver sets this back to false only when it switches to
                    // StartActivity.
                    CountUpView.updateCounter = true
                    Log.e("DWA", "Update counter = true")
                } else {
                    Log.e("MainActivity", "Error deleting goal. Goal not found.")
                    goalAdapter.notifyDataSetChanged()
                    dialogView.dismiss()
                }
                // Clearing the tag drops the view's reference to the dialog.
                v.tag = null
                dialogView.dismiss()
            }
            1 -> {
                // adapter
                val goalAdapter = target as GoalAdapter
                val list = goalAdapter.goals
                val goalItem = if (position < list.size) list[position] else null
                val list2 = goalAdapter.goals
                if (goalItem != null) {
                    Log.d("GoalAdapter", "GoalAdapter click: Position = $position, List size = ${list2.size}.")
                    // listener is nullable. When none is set, the click does nothing.
                    goalAdapter.listener?.invoke(goalItem)
                } else {
                    val e = Exception("Goal not found (GoalAdapter click). Position = $position, List size = ${list2.size}.")
                    // The missing goal is recorded without throwing, so the click fails quietly.
                    CrashReporter.recordException(e)
                }
            }

            else -> {
                // widget adapter
                val goalAdapter = target as GoalWidgetSelectionAdapter
                val list = goalAdapter.goals
                // This uses the same bounds check and listener call as kind 1, applied to the
                // widget selection list.
                val goalItem = if (position < list.size) list[position] else null
                val list2 = goalAdapter.goals
                if (goalItem != null) {
                    Log.d("GoalAdapter", "GoalWidgetSelectionAdapter click: Position = $position, List size = ${list2.size}.")
                    goalAdapter.listener?.invoke(goalItem)
                } else {
                    val e = Exception("Goal not found (GoalWidgetSelectionAdapter click). Position = $position, List size = ${list2.size}.")
                    CrashReporter.recordException(e)
                }
            }
        }
    }
}
