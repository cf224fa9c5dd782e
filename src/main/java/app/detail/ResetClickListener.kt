/*
 * Handles the reset screen buttons by type: 0 goes back, 1 saves a reset, and other types log a
 * blocked action and show the reset dialog. Saving reads the chosen moment from the date button
 * tag and accepts it only between lastResetDate and now. It then counts whole days since the last
 * reset and runs ResetGoalTask on BackgroundExecutor. The result comes back through a
 * MutableLiveData observed by ResetGoalObserver. Afterwards lastResetDate moves to the new date,
 * an analytics event records the country and the displayed time, and a toast is posted on the
 * current activity's UI thread.
 */
package app.detail

import android.os.Build
import android.view.View
import androidx.lifecycle.MutableLiveData
import analytics.AnalyticsLogger
import app.counter.DispatchRunnable
import executors.BackgroundExecutor
import logging.ErrorLogger
import app.tasks.LocaleCompat
import app.viewmodel.ResetGoalTask
import tech.torbevik.dwa.app.Application
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.ui.ResetGoalActivity
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Type 0 closes the screen, type 1 saves the reset, any other type asks for the PRO pack.
 */
class ResetClickListener : View.OnClickListener {
    val activity: ResetGoalActivity
    val type: Int

    constructor(activity: ResetGoalActivity, kind: Int) {
        type = kind
        this.activity = activity
    }

    override fun onClick(v: View?) {
        val TAG = ResetGoalActivity.DEFAULT_CODE
        val date: Date
        when (type) {
            0 -> activity.onBackPressed()
            1 -> {
                // The tag is written as epoch milliseconds by the date and time listeners and by
                // DialogButtonListener. A missing tag makes this cast fail.
                val dateTag = activity.binding.content.dateButton
                    .getTag(activity.dialogTitleRes) as Long
                date = Date(dateTag)
                val actualTime = Calendar.getInstance().time
                // Both bounds are inclusive, and a date outside them makes the click do nothing,
                // with no message. For example, last reset 1 March 10:00 and now 5 March 12:00
                // accept anything from 1 March 10:00 through 5 March 12:00.
                if (date.time >= activity.lastResetDate!!.time && date.time <= actualTime.time) {
                    val comment: String
                    val checkImmutable: Boolean
                    val resetTime: Date
                    comment = activity.binding.content.commentInput
                        .text.toString().trim()
                    checkImmutable = activity.binding.content.checkSwitch
                        .isChecked
                    resetTime = Calendar.getInstance().time
                    if (activity.lastResetDate == null) {
                        activity.lastResetDate = resetTime
                    }
                    // convert truncates toward zero. For example, 1 March 10:00 to 4 March 09:00
                    // is 2 days 23 hours, which gives 2.
                    val dayCount = TimeUnit.DAYS.convert(
                        (date.time - activity.lastResetDate!!.time),
                        TimeUnit.MILLISECONDS
                    ).toInt()
                    val viewModel = activity.resetViewModel
                    val resetResult = MutableLiveData<Boolean>()
                    val resetThread = ResetGoalTask(
                        viewModel, date, dayCount,
                        comment, checkImmutable, resetResult
                    )

                    BackgroundExecutor.execute(resetThread)
                    // LiveData delivers its latest value to an observer when it becomes active, so
                    // a result set before this line still reaches ResetGoalObserver. The observer
                    // is bound to the activity's lifecycle.
                    resetResult.observe(activity, ResetGoalObserver(activity, 1))
                    // This is updated right away, before the background task reports, so the
                    // bounds and day count of the next reset start from this date.
                    activity.lastResetDate = date
                    var country: String
                    // Android N and later expose a locale list, from which LocaleCompat picks one.
                    // Older versions read the single locale, and any exception there leaves
                    // "Unknown".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        country = LocaleCompat.getPrimaryLocale(
                            activity.applicationContext.resources.configuration.locales
                        ).displayCountry
                    } else {
                        country = "Unknown"
                        try {
                            country = activity.applicationContext.resources
                                .configuration.locale.displayCountry
                        } catch (ex: Exception) {
                            country = "Unknown"
                        }
                    }
                    AnalyticsLogger(
                        activity, 0
                    ).logEvent(
                        "ACTION_ResetCounter",
                        "U:" + country + ", T:" + activity.binding.content.timeText
                            .text
                    )
                    val toastMessage = activity.resources.getString(R.string.counterResetCompleteMessage)
                    val currentActivity = Application.currentActivity
                    // The toast goes through Application.currentActivity rather than this
                    // activity, and only when that activity is not finishing. A failure to post is
                    // logged, not rethrown.
                    currentActivity?.let {
                        if (!it.isFinishing()) {
                            try {
                                it.runOnUiThread(
                                    DispatchRunnable(
                                        it,
                                        1,
                                        toastMessage
                                    )
                                )
                            } catch (e: Exception) {
                                ErrorLogger.log( "Error to show toast in main thread (#2): ", e.message, "Toaster", e)
                            }
                        }
                    }
                }
            }
            else -> {
                AnalyticsLogger(activity, 0)
                    .logEvent(
                        "ACTION_PROPackNeeded",
                        "A:" + "Insert reset comment"
                    )
                activity.showResetDialog()
            }
        }
    }
}
