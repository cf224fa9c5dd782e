/*
 * Handles LiveData results on the start screen, with mode deciding how the value is read. Mode 0
 * takes the start task's Boolean: on true it navigates and finishes, and on false it only logs.
 * Other modes take a nullable Goal and fill the form from it, or report that the goal is missing.
 */
package app.detail

import android.content.Intent
import android.util.Log
import androidx.lifecycle.Observer
import logging.ErrorLogger
import tech.torbevik.dwa.app.architecture.model.room.entities.Goal
import crash.CrashReporter
import dwa.database.StatusResolver
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.ui.DetailActivity
import tech.torbevik.dwa.app.architecture.ui.StartActivity

class StartLiveDataObserver(
    val activity: StartActivity,
    private val mode: Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (mode) {
            0 -> {
                // A null or non-Boolean value throws here, so mode 0 must only observe a Boolean
                // result.
                val success = value as Boolean
                if (success) {
                    if (activity.fromSplash) {
                        // If started from Splash, open the detail activity
                        val intent = Intent(activity.baseContext, DetailActivity::class.java)
                        activity.startActivity(intent)
                        // This follows startActivity directly, so the fade animations replace the
                        // default transition.
                        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    }
                    StatusResolver.enqueueNotificationUpdate(activity)

                    // Now close this activity
                    activity.finish()
                } else {
                    ErrorLogger.logError("Some error occurred starting a goal.")
                }
            }

            else -> {
                val goal = value as Goal?
                if (goal != null) { // Updating properties of existing Goal
                    activity.binding.content.titleEdit.setText(goal.title ?: "")
                    // The days field is filled from the goal's order value.
                    activity.binding.content.daysEdit.setText(goal.order.toString())

                    // Type id 2 selects the follow-up form through StartFormUpdater mode 0; any
                    // other id selects the avoid form.
                    if (goal.goalTypeId == 2) {
                        activity.runOnUiThread(StartFormUpdater(activity, 0))
                    } else {
                        activity.runOnUiThread(StartFormUpdater(activity, 1))
                    }
                } else {
                    Log.e("StartActivity", "Goal not found")
                    CrashReporter.report(Exception("Goal not found for edition."))
                }
            }
        }
    }
}
