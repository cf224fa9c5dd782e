/*
 * Observes two results for ResetGoalActivity, chosen by kind. Kind 0 receives a goal with its
 * counters and copies its id, title, current start date and paused flag into the activity. It then
 * prepares the reset form with today's date and attaches ResetClickListener and
 * ActionClickListener. A null goal sets goalId to 0 and logs an error. Any other kind receives a
 * Boolean reset result. On true it schedules the progress notification, starts the widget and
 * notification updates, and closes the screen.
 */
package app.detail

import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import com.google.android.gms.internal.play_billing.p0_2
import java.util.Calendar
import logging.ErrorLogger
import app.counter.database.models.GoalWithCounters
import notifications.NotificationHelper
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.ui.ResetGoalActivity
import tech.torbevik.dwa.app.services.NotificationJobIntentService
import tech.torbevik.dwa.app.services.WidgetUpdateJobIntentService

class ResetGoalObserver(val activity: ResetGoalActivity, val kind: Int) : Observer<Any?> {

    override fun onChanged(any: Any?) {
        when (kind) {
            0 -> {
                val data = any as GoalWithCounters?
                if (data != null) {
                    // Goal found - fill texts and show button
                    activity.goalId = data.goal.id
                    // An empty title uses INVISIBLE rather than GONE, so the view keeps its space
                    // in the layout.
                    if (data.goal.title != "") {
                        activity.binding.content.goalTitle.visibility = View.VISIBLE
                    } else {
                        activity.binding.content.goalTitle.visibility = View.INVISIBLE
                    }
                    activity.binding.content.goalTitle.text = data.goal.title
                    Log.d("DetailActivity", "Performing init() method.")
                    // lastResetDate holds the current counter's start date, while the form below
                    // starts from today.
                    activity.lastResetDate = data.currentCounter.startDate
                    activity.isPaused = data.goal.paused
                    if (activity.isPaused) {
                        activity.binding.content.resetIcon.visibility = View.VISIBLE
                    } else {
                        activity.binding.content.resetIcon.visibility = View.GONE
                    }
                    // Set text fields
                    val calendar = Calendar.getInstance()
                    val currentDate = calendar.time
                    // Stores the current time in milliseconds on the button, under the
                    // dialogTitleRes key.
                    activity.binding.content.resetButton.setTag(activity.dialogTitleRes, currentDate.time)
                    activity.binding.content.lastResetText.text = activity.dateFormat.format(currentDate)
                    activity.binding.content.resetButton.visibility = View.VISIBLE
                    activity.binding.content.dateField.visibility = View.VISIBLE
                    activity.binding.content.lastResetText.visibility = View.VISIBLE
                    // The switch is reset to unchecked every time a goal is loaded.
                    activity.binding.content.switchView.isChecked = false
                    // When p0_2.a is true, the date field can be edited in place and the switch is
                    // shown. Otherwise the field only takes clicks, handled by ResetClickListener
                    // kind 2, and the switch is hidden.
                    if (p0_2.a) {
                        activity.binding.content.dateField.isFocusable = true
                        activity.binding.content.dateField.isCursorVisible = true
                        activity.binding.content.dateField.isClickable = true
                        activity.binding.content.switchView.visibility = View.VISIBLE
                    } else {
                        activity.binding.content.dateField.isFocusable = false
                        activity.binding.content.dateField.isCursorVisible = false
                        activity.binding.content.dateField.isClickable = true
                        activity.binding.content.switchView.visibility = View.GONE
                        activity.binding.content.dateField.setOnClickListener(ResetClickListener(activity, 2))
                    }
                    // A paused goal replaces the hint and hides the switch, whichever branch above
                    // ran.
                    if (activity.isPaused) {
                        activity.binding.content.hintText.text = activity.getString(R.string.reset_goal_checkbox_title2)
                        activity.binding.content.switchView.visibility = View.GONE
                    }
                    // This passes the same Date that lastResetText displays, so the button starts
                    // from the moment shown.
                    activity.binding.content.resetButton.setOnClickListener(ActionClickListener(activity, 0, currentDate))
                    Log.d("DetailActivity", "lastResetDate variable was set.")
                } else {
                    // Goal not found
                    activity.goalId = 0
                    ErrorLogger.logError("Goal not found to be shown on the ResetGoal screen.")
                }
            }

            else -> {
                // The cast throws on null or on a non-Boolean value.
                val success = any as Boolean
                if (success) {
                    NotificationHelper.scheduleProgressNotification(activity)
                    WidgetUpdateJobIntentService.update(activity)
                    NotificationJobIntentService.update(activity)
                    // The screen closes only after the notification and widget updates have been
                    // started.
                    activity.finish()
                } else {
                    // On failure the screen stays open and nothing is rescheduled.
                    ErrorLogger.logError("Error resetting the goal. Something is wrong...")
                }
            }
        }
    }
}
