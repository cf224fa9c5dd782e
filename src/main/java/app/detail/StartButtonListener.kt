/*
 * Dispatches start-screen clicks by mode: update goal, back, start first goal, pick date, help, or
 * clear the title error. Both save paths read the title and days the same way, and stop with an
 * error on the title field when the trimmed title is empty. The update path queues a task and
 * finishes at once. The first-goal path parses the chosen date, runs a start task and lets
 * StartLiveDataObserver finish the activity. The date path stores the current moment in the date
 * view tag, which DateDialogListener restores on cancel.
 */
package app.detail

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Build
import android.view.View
import androidx.lifecycle.MutableLiveData
import java.util.Calendar
import java.util.Date
import analytics.AnalyticsLogger
import executors.BackgroundExecutor
import util.DatabaseUtil
import app.flutter.FlutterInvocation.UpdateGoalTask
import enums.Category
import dwa.database.StatusResolver
import app.tasks.LocaleCompat
import app.viewmodel.StartGoalTask
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.ui.StartActivity

class StartButtonListener(
    val activity: StartActivity,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // Start button
                val title = activity.binding.content.titleEdit.text.toString().trim()
                // Days stays 1 when the field is empty; any other text goes through toInt, and
                // non-numeric text throws NumberFormatException.
                var days = 1 // Default value
                // Checks for days restrictions
                if (activity.binding.content.daysEdit.text.toString().length > 0) days = activity.binding.content.daysEdit.text.toString().toInt()
                // If no title, warn user
                if (title.isEmpty()) {
                    // Clear the text area to remove problems with EditView error events
                    activity.binding.content.titleEdit.setText("")
                    activity.binding.content.titleEdit.setError(activity.getString(R.string.toast_no_title))
                    // Report to analytics as well
                    AnalyticsLogger(activity, 0).logEvent("CHECK_FAIL_StartScreen_TitleIsMandatory")
                } else {
                    val viewModel = activity.startViewModel
                    // The category is FollowUp only when the follow-up radio is checked; any other
                    // state, including none checked, gives Avoid.
                    val category = if (activity.binding.content.radioGroup
                            .checkedRadioButtonId == activity.binding.content.followUpRadio.id
                    )
                        Category.FollowUp
                    else Category.Avoid

                    // The update is handed to the executor, and the activity finishes without
                    // waiting for it.
                    BackgroundExecutor.execute(UpdateGoalTask(viewModel, title, category, days))

                    // Refresh widgets and notifications
                    DatabaseUtil.enqueueWidgetUpdate(activity)
                    StatusResolver.enqueueNotificationUpdate(activity)
                    activity.finish()
                }
            }

            1 -> { // Back button
                activity.finish()
            }

            2 -> { // 1st Start button
                val title = activity.binding.content.titleEdit.text.toString().trim()
                var days = 1 // Default value
                // Checks for days restrictions
                if (activity.binding.content.daysEdit.text.toString().length != 0) {
                    days = activity.binding.content.daysEdit.text.toString().toInt()
                }
                if (title.isEmpty()) { // If no title, warn user
                    // Clear the text area to remove problems with EditView error events
                    activity.binding.content.titleEdit.setText("")
                    activity.binding.content.titleEdit.setError(activity.getString(R.string.toast_no_title))
                    // Report to analytics as well
                    AnalyticsLogger(activity, 0).logEvent("CHECK_FAIL_StartScreen_TitleIsMandatory")
                } else {
                    // Report user locale to analytics
                    var userLocale = "Unknown"
                    // From API 24 the configuration holds a locale list, and LocaleCompat picks
                    // its primary entry. Older versions read the single locale field and keep
                    // "Unknown" if that throws.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        val locale = LocaleCompat.getPrimaryLocale(
                            activity
                                .resources.configuration.locales
                        )
                        userLocale = locale.country + " " + locale.displayCountry + " " + locale.displayName
                    } else {
                        try {
                            val locale = activity.resources.configuration.locale
                            userLocale =
                                locale.country + " " + locale.displayCountry + " " + locale.displayName
                        } catch (e: Exception) {
                            // Keep "Unknown"
                        }
                    }
                    AnalyticsLogger(activity, 0).logEvent(
                        "ACTION_1stGoalStarted",
                        "T:$title, U:$userLocale"
                    )
                    // The date field's text was written with dateFormat, so it is parsed back with
                    // the same format.
                    val date: Date? = activity.dateFormat.parse(activity.binding.content.dateEdit.text.toString())
                    val viewModel = activity.startViewModel

                    val result = MutableLiveData<Boolean>()
                    BackgroundExecutor.execute(StartGoalTask(title, days, date!!, viewModel, result))
                    // On a true result, the mode 0 observer opens the detail screen if started
                    // from splash, queues a notification update and finishes.
                    result.observe(activity, StartLiveDataObserver(activity, 0))
                }
            }

            3 -> { // Date button
                val cal = Calendar.getInstance()
                val year = cal[Calendar.YEAR]
                val month = cal[Calendar.MONTH]
                val day = cal[Calendar.DAY_OF_MONTH]
                val hour = cal[Calendar.HOUR_OF_DAY]
                val minute = cal[Calendar.MINUTE]
                // Stores the current date before any changes
                val date = Calendar.getInstance().time
                activity.binding.content.dateView.setTag(
                    R.string.start_date_edittext_stored_date_key,
                    date.time
                )
                activity.binding.content.dateEdit.setText(activity.dateFormat.format(date))
                val datePicker = DatePickerDialog(
                    activity,
                    ResetDateSetListener(activity, cal, hour, minute, date, 1),
                    year, month, day
                )
                // Set the minimum date we allow the user to go back
                val hundredYearsAgo = Calendar.getInstance()
                hundredYearsAgo.add(Calendar.YEAR, -100)
                datePicker.datePicker.minDate = hundredYearsAgo.time.time
                // Set the maximum date as today, no more going forward
                datePicker.datePicker.maxDate = cal.time.time
                // Cancel restores the date stored just above, through DateDialogListener mode 0.
                datePicker.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    activity.getString(R.string.cancel_button_text),
                    DateDialogListener(activity, date, 0)
                )
                datePicker.show()
            }
            4 -> {
                // Help button
                AnalyticsLogger(activity, 0).logEvent("ACTION_StartHelpButton_Clicked")
                activity.showWelcomeDialog()
            }
            else -> { // Hides error messages on EditText
                // A null message and null icon clear the error set by the empty-title check.
                activity.binding.content.titleEdit.setError(null, null)
            }
        }
    }
}
