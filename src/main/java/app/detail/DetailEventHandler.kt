/*
 * Reacts to DetailActivity's LiveData and billing callbacks. As an Observer, its action code
 * decides how onChanged reads the value. Code 0 takes a GoalWithCounters and fills the activity's
 * goal id, title, pause flag, reset date, record and level fields before calling updateProgressUi.
 * Code 2 and any other code take a Boolean and, on true, reschedule the progress notification and
 * enqueue widget and notification work. When a loaded goal has no start date, action 0 runs an
 * ActionTask in the background and observes its result with a second instance using action 2. The
 * callbacks a, c and d hand results to the UI thread, act on the product details, and pass the
 * token of each purchase whose c() is false to billingClient.
 */
package app.detail

import android.util.Log
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import executors.BackgroundExecutor
import billing.ProPackCheck
import app.listeners.ConsumeCallback
import A3.a
import d1.a
import d1.c
import U1.p
import com.android.billingclient.api.Purchase
import crash.CrashReporter
import app.counter.DispatchRunnable
import app.counter.database.models.GoalWithCounters
import logging.ErrorLogger
import model.Level
import notifications.NotificationHelper
import app.viewmodel.ActionTask
import java.util.Calendar
import java.util.concurrent.TimeUnit
import tech.torbevik.dwa.app.architecture.ui.DetailActivity
import tech.torbevik.dwa.app.services.NotificationJobIntentService
import tech.torbevik.dwa.app.services.WidgetUpdateJobIntentService

/**
 * The declared value type is Any?, so one class can observe both GoalWithCounters and Boolean
 * LiveData. Pairing an action with the wrong LiveData makes the casts in onChanged throw.
 */
class DetailEventHandler(val activity: DetailActivity, val action: Int) :
    Observer<Any?>, d1.a_2, d1.i_2, d1.j_2 {

    // Observes the result of the start date adjustment; the day count is not used.
    constructor(daysDiff: Int, activity: DetailActivity) : this(activity, 2)

    override fun onChanged(value: Any?) {
        when (action) {
            0 -> {
                // A null value sets goalId to 0 and leaves every view and the other activity
                // fields as they were.
                val goalWithCounters = value as GoalWithCounters?
                if (goalWithCounters == null) {
                    activity.goalId = 0
                    ErrorLogger.logError("Goal not found to be shown on the Detail screen.")
                } else {
                    activity.goalId = goalWithCounters.goal.id
                    activity.binding.contentLayout.tvEssence.text = goalWithCounters.goal.title
                    if (goalWithCounters.goal.title != "") {
                        activity.binding.contentLayout.tvEssence.visibility = View.VISIBLE
                    } else {
                        activity.binding.contentLayout.tvEssence.visibility = View.INVISIBLE
                    }

                    Log.d("DetailActivity", "Performing init() method.")
                    var startDate = goalWithCounters.currentCounter.startDate
                    // Without a stored start date, the current moment becomes the start.
                    // ActionTask runs with it on BackgroundExecutor and reports into result, which
                    // is observed for the activity's lifecycle by an action-2 instance.
                    if (startDate == null) {
                        // No start date stored yet: use the current time and store it in the background
                        startDate = Calendar.getInstance().time
                        if (activity.lastResetDate == null) {
                            activity.lastResetDate = startDate
                        }
                        val variableDaysDiff = TimeUnit.DAYS.convert(startDate.time - activity.lastResetDate!!.time, TimeUnit.MILLISECONDS).toInt()
                        val result = MutableLiveData<Boolean>()
                        BackgroundExecutor.execute(ActionTask(activity.detailViewModel, startDate, result))
                        result.observe(activity, DetailEventHandler(variableDaysDiff, activity))
                        activity.lastResetDate = startDate
                    }
                    // Whichever branch ran, lastResetDate now equals the start date used for the
                    // day count below.
                    activity.lastResetDate = startDate

                    // isPaused is later read by action 3 of DetailActionListener, which sends -1
                    // days for a paused goal.
                    activity.isPaused = goalWithCounters.goal.paused
                    if (activity.isPaused) {
                        activity.binding.contentLayout.ivPause.visibility = View.VISIBLE
                    } else {
                        activity.binding.contentLayout.ivPause.visibility = View.GONE
                    }

                    Log.d("DetailActivity", "lastResetDate variable was set.")
                    val currentDate = Calendar.getInstance().time
                    val daysDiff = TimeUnit.DAYS.convert(currentDate.time - activity.lastResetDate!!.time, TimeUnit.MILLISECONDS).toInt()
                    // The record is shown when the current run is shorter or the goal is paused.
                    // For example, against a 20-day record, 12 days since reset gives goalDays 20
                    // and 25 days gives 25; when paused, it is 20 either way.
                    val displayReset = (daysDiff < goalWithCounters.recordCounter.counter || activity.isPaused)
                    val goalDays =
                        if (displayReset) {
                            goalWithCounters.recordCounter.counter
                        } else {
                            daysDiff
                        }
                    val level = Level.forDays(goalDays)
                    activity.recordCountDays = goalDays
                    activity.recordLevelId = level.level
                    // The current level always comes from daysDiff, even while the record is
                    // shown.
                    activity.currentProgressLevelId = Level.forDays(daysDiff).level
                    activity.updateProgressUi()
                }
            }

            2 -> {
                val success = value as Boolean
                if (success) {
                    // On success the activity fields return to their defaults: no reset date, a
                    // record of -1, and both level ids set to 1.
                    activity.lastResetDate = null
                    activity.recordCountDays = -1
                    activity.recordLevelId = 1
                    activity.currentProgressLevelId = 1
                    NotificationHelper.scheduleProgressNotification(activity)
                    activity.updateProgressUi()
                    // The widget and notification services are queued after the UI refresh; a
                    // false result only logs an error.
                    WidgetUpdateJobIntentService.enqueueWork(activity)
                    NotificationJobIntentService.enqueueWork(activity)
                } else {
                    ErrorLogger.logError("Error resetting the goal. Something is wrong...")
                }
            }

            else -> {
                // Any action other than 0 and 2 gets the same follow-up work as action 2, but
                // leaves the activity's fields and UI alone.
                val success = value as Boolean
                if (success) {
                    NotificationHelper.scheduleProgressNotification(activity)
                    WidgetUpdateJobIntentService.enqueueWork(activity)
                    NotificationJobIntentService.enqueueWork(activity)
                } else {
                    ErrorLogger.logError("Error rolling back a reset. Something is wrong...")
                }
            }
        }
    }

    /**
     * Does no work itself and hands the result to a DispatchRunnable with action 4. runOnUiThread
     * runs it at once when already on the UI thread, and otherwise posts it.
     */
    override fun a(billingResult: d1.f_2) {
        activity.runOnUiThread(DispatchRunnable(billingResult, 4, activity))
    }

    /**
     * Any exception inside is reported to CrashReporter and not rethrown.
     */
    override fun c(billingResult: d1.f_2, productDetailsResult: U1.k_2) {
        try {
            val responseCode = billingResult.a
            if (responseCode == 0) {
                Log.d("DetailActivity", "queryProductDetailsAsync, responseCode: " + responseCode)
                val allProductDetails = productDetailsResult.p
                // An empty list on code 0 does nothing, so the buy views stay as they are.
                if (!allProductDetails.isEmpty()) {
                    // ProPackCheck with action 3 is passed as the callback for checkProPackBought.
                    DetailActivity.checkProPackBought(activity, ProPackCheck(3, activity))
                }
            } else {
                Log.d("DetailActivity", "Can't queryProductDetailsAsync, responseCode: " + responseCode)
                // -1 and -3: service disconnected or timed out, 6: general error
                when (billingResult.a) {
                    -1, -3 -> {
                        Log.d("DetailActivity", "Can't queryProductDetailsAsync, service disconnected. Trying to reconnect...")
                        // Only -1 and -3 trigger a reconnect; code 6 is reported to CrashReporter,
                        // and other codes are only logged.
                        activity.connectBillingClient()
                    }

                    6 -> {
                        Log.d("DetailActivity", "Can't queryProductDetailsAsync, ERROR: " + billingResult.c)
                        CrashReporter.report(Exception("onLoadProducts FAIL : " + billingResult.a))
                    }
                }

                // Every non-zero code, including the reconnect cases, ends by hiding the buy-PRO
                // views through DetailViewUpdater action 0 on the UI thread.
                activity.runOnUiThread(DetailViewUpdater(activity, 0))
            }
        } catch (exception: Exception) {
            CrashReporter.report(Exception("onLoadProducts FAIL (INNER). Exception!", exception))
        }
    }

    /**
     * billingResult is ignored, and every purchase in the list is checked.
     */
    override fun d(billingResult: d1.f_2, purchaseList: List<Purchase>) {
        for (purchase in purchaseList) {
            if (!purchase.c()) {
                val purchaseToken = purchase.b()
                if (purchaseToken == null) {
                    // A null token aborts the loop with this exception, so later purchases in the
                    // list are skipped.
                    throw IllegalArgumentException("Purchase token must be set")
                }

                val params = A3.s_2()
                params.q = purchaseToken
                // billingClient!! throws if the activity's client is null at this point.
                activity.billingClient!!.a(params, ConsumeCallback(17))
            }
        }
    }
}
