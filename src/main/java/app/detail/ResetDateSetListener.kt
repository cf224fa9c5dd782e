/*
 * Handles the day picked in the DatePickerDialog. It merges that day into the currently stored
 * date and then opens a 24-hour TimePickerDialog whose result goes to ResetTimeSetListener. Type 0
 * works on ResetGoalActivity and reads the base date from the date button's Long tag under
 * dialogTitleRes. Other types work on StartActivity, parse the base date from the displayed text
 * and store it under start_date_edittext_stored_date_key. The shared Calendar is changed here and
 * passed on, so the time listener applies hour and minute to the same instance.
 */
package app.detail

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.widget.DatePicker
import app.base.ThemedActivity
import java.util.Calendar
import java.util.Date
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.ui.ResetGoalActivity
import tech.torbevik.dwa.app.architecture.ui.StartActivity

/**
 * Applies the picked day to the reset date (type 0) or to the start date (other types)
 * and then asks for the time.
 */
class ResetDateSetListener : DatePickerDialog.OnDateSetListener {
    /**
     * This Calendar is shared along the dialog chain: the caller, this listener and
     * ResetTimeSetListener all change the same object.
     */
    val calendar: Calendar
    /**
     * This is the limit date for the chain. It is handed unchanged to ResetTimeSetListener as the
     * upper bound and fallback, and to the cancel listener.
     */
    val date: Date
    val hourOfDay: Int
    val host: ThemedActivity
    val minute: Int
    val type: Int

    constructor(
        host: ThemedActivity,
        calendar: Calendar,
        hourOfDay: Int,
        minute: Int,
        date: Date,
        kind: Int
    ) {
        type = kind
        this.host = host
        this.calendar = calendar
        this.hourOfDay = hourOfDay
        this.minute = minute
        this.date = date
    }

    override fun onDateSet(datePicker: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        when (type) {
            0 -> {
                val activity = host as ResetGoalActivity
                val TAG = ResetGoalActivity.DEFAULT_CODE
                val dialogTitleRes = activity.dialogTitleRes
                // Starting from the stored value keeps its time of day and replaces only the day.
                // For example, a stored 5 March 14:30 with 2 March picked becomes 2 March 14:30
                // until a time is chosen.
                calendar.time = Date(
                    activity.binding.content.dateButton
                        .getTag(dialogTitleRes) as Long
                )
                calendar[Calendar.YEAR] = year
                calendar[Calendar.MONTH] = monthOfYear
                calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                // The new day is stored before the time dialog opens. If that dialog closes
                // without either button, the picked day stays with the previous time.
                activity.binding.content.dateButton
                    .setTag(dialogTitleRes, calendar.time.time)
                activity.binding.content.dateText
                    .text = activity.dateFormat.format(calendar.time)
                // hourOfDay and minute were captured when the date dialog opened and preselect the
                // time. The true argument selects a 24-hour view.
                val timeDlg = TimePickerDialog(
                    activity,
                    ResetTimeSetListener(
                        calendar,
                        activity,
                        date
                    ),
                    hourOfDay, minute, true
                )
                // On the negative button, DialogButtonListener type 0 puts the limit date back
                // into the tag and text.
                timeDlg.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    activity.getString(R.string.cancelButton),
                    DialogButtonListener(activity, 0, date)

                )
                timeDlg.show()
            }
            else -> {
                val activity = host as StartActivity
                // The base comes from the displayed text, so it round-trips through dateFormat and
                // keeps only the precision that format shows.
                calendar!!.time = activity.dateFormat.parse(
                    activity.binding.content.dateText
                        .text.toString()
                )!!
                calendar!![Calendar.YEAR] = year
                calendar!![Calendar.MONTH] = monthOfYear
                calendar!![Calendar.DAY_OF_MONTH] = dayOfMonth
                activity.binding.content.dateButton
                    .setTag(R.string.start_date_edittext_stored_date_key, calendar!!.time.time)
                activity.binding.content.dateText
                    .text = activity.dateFormat.format(calendar!!.time)
                val timeDlg2 = TimePickerDialog(
                    activity,
                    ResetTimeSetListener(
                        calendar,
                        date,
                        activity
                    ),
                    hourOfDay, minute, true
                )
                // On the negative button, DateDialogListener receives the start activity and the
                // same limit date.
                timeDlg2.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    activity.getString(R.string.cancelButton),
                    DateDialogListener(activity, date, 1)
                )
                timeDlg2.show()
            }
        }
    }
}
