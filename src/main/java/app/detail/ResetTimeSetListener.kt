/*
 * Applies the picked hour and minute to the Calendar passed on by ResetDateSetListener. It then
 * stores either that moment or the limit date in the activity's date button tag and shows it as
 * text. The constructor used fixes type, and type decides the activity cast, the tag key and which
 * bounds apply. A rejected pick writes the limit date and opens a warning AlertDialog whose OK
 * button goes to DismissListener.
 */
package app.detail

import android.app.TimePickerDialog
import android.widget.TimePicker
import app.base.ThemedActivity
import app.counter.database.models.GoalWithCounters
import android.app.AlertDialog
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.ui.ResetGoalActivity
import tech.torbevik.dwa.app.architecture.ui.StartActivity
import java.util.Calendar
import java.util.Date

/**
 * Applies the picked time to the reset date (type 0) or to the start date (type 1),
 * falling back to the given limit date and warning when the picked time is out of range.
 */
class ResetTimeSetListener : TimePickerDialog.OnTimeSetListener {
    /**
     * Set only by the constructors: the StartActivity constructor gives 1 and the
     * ResetGoalActivity constructor gives 0.
     */
    val type: Int
    val calendar: Calendar
    /**
     * This is the upper bound for the picked moment and the value written when the pick is
     * rejected.
     */
    val date: Date
    val activity: ThemedActivity

    constructor(calendar: Calendar, date: Date, startActivity: StartActivity) {
        type = 1
        this.calendar = calendar
        this.date = date
        this.activity = startActivity
    }

    constructor(calendar: Calendar, resetGoalActivity: ResetGoalActivity, date: Date) {
        type = 0
        this.calendar = calendar
        this.activity = resetGoalActivity
        this.date = date
    }

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        when (type) {
            0 -> {
                val activity = activity as ResetGoalActivity
                val TAG = ResetGoalActivity.DEFAULT_CODE
                // Only hour and minute change; seconds and milliseconds stay as the Calendar
                // already held them.
                calendar[Calendar.HOUR_OF_DAY] = hourOfDay
                calendar[Calendar.MINUTE] = minute
                val dialogTitleRes = activity.dialogTitleRes
                val lastResetDate = activity.lastResetDate
                val formatter = activity.dateFormat
                // The lower bound is exclusive here while ResetClickListener accepts equality. For
                // example, picking exactly lastResetDate 1 March 10:00 falls back to the limit
                // date. The upper bound is inclusive.
                if (calendar.time.time > lastResetDate!!.time && calendar.time
                        .time <= date.time
                ) {
                    activity.binding.content.dateButton
                        .setTag(dialogTitleRes, calendar.time.time)
                    activity.binding.content.dateText
                        .text = formatter.format(calendar.time)
                } else {
                    activity.binding.content.dateButton
                        .setTag(dialogTitleRes, date.time)
                    activity.binding.content.dateText.text = formatter.format(
                        date
                        )
                    val dialog = AlertDialog.Builder(activity, 0)
                        .setTitle(" " + activity.getString(R.string.warningText))
                    // resetResult must already hold a GoalWithCounters. A goalTypeId of 2 selects
                    // the daily-counter wording, and both templates take the last reset and the
                    // limit date, in that order.
                    val resetText: String = if ((activity.resetViewModel.resetResult
                            .value as GoalWithCounters).goal.goalTypeId == 2) {
                        activity.getString(R.string.resetDailyCounterPeriodToOldFailedWarning)
                    } else {
                        activity.getString(R.string.resetCounterPeriodToOldFailedWarning)
                    }
                    dialog.setMessage(
                        String.format(
                            resetText,
                            formatter.format(activity.lastResetDate!!),
                            formatter.format(date)
                        )
                    )
                        .setIcon(R.drawable.ic_warning_24dp)
                        .setPositiveButton(R.string.action_ok, DismissListener(3))
                        .show()
                }
            }
            else -> {
                val activity = activity as StartActivity
                val format = activity.dateFormat
                val TAG = StartActivity.NO_GOAL
                calendar!![Calendar.HOUR_OF_DAY] = hourOfDay
                calendar!![Calendar.MINUTE] = minute
                // The start date has only an upper bound. For example, a limit of 5 March 12:00
                // with 5 March 12:01 picked writes the limit and shows the warning.
                if (calendar!!.time.time <= date.time) {
                    // The same tag key is used by ResetDateSetListener for the start date
                    // button, so the two must stay equal.
                    activity.binding.content.dateButton
                        .setTag(R.string.start_date_edittext_stored_date_key, calendar!!.time.time)
                    activity.binding.content.dateText
                        .text = format.format(calendar!!.time)
                } else {
                    activity.binding.content.dateButton
                        .setTag(R.string.start_date_edittext_stored_date_key, date.time)
                    activity.binding.content.dateText.text = format.format(
                        date
                        )
                    AlertDialog.Builder(activity, 0)
                        .setTitle(" " + activity.getString(R.string.warningText))
                        .setMessage(activity.getString(R.string.resetDateAfterNowWarning))
                        .setIcon(R.drawable.ic_warning_24dp)
                        .setPositiveButton(R.string.action_ok, DismissListener(4))
                        .show()
                }
            }
        }
    }
}
