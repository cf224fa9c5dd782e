/*
 * One object handles billing setup, product details, purchase updates, refreshes and LiveData
 * changes for the main screen. A setup result goes to the UI thread, and a successful product
 * query with results starts the PRO pack check. After a disconnect the billing connection is
 * restarted, and updated purchases whose c() is false are consumed. As an observer, action 3 reads
 * a count and either opens the start screen or offers the PRO pack, while 2 and every other code
 * show the goals list. It also sets the shared CountUpView._updateCounter flag, which the dialog
 * listeners set back.
 */
package app.detail

import android.util.Log
import androidx.lifecycle.Observer
import app.billing.BillingResponse
import app.billing.BillingSetupListener
import app.billing.ProductDetailsHandler
import app.billing.PurchasesHandler
import app.billing.consume.ConsumeRequest
import app.billing.query.ProductQueryResult
import crash.CrashReporter
import android.app.AlertDialog
import app.listeners.ConsumeCallback
import analytics.AnalyticsLogger
import app.refresh.RefreshListener
import app.counter.DispatchRunnable as BillingResultTask
import com.android.billingclient.api.Purchase
import tech.torbevik.countview.CountUpView
import tech.torbevik.dwa.R
import tech.torbevik.dwa.app.architecture.ui.MainActivity

class MainBillingListener(_activity: MainActivity, _action: Int): BillingSetupListener, RefreshListener, Observer<Any?>,
    ProductDetailsHandler, PurchasesHandler {

    val activity: MainActivity = _activity
    val action = _action


    override fun onBillingSetupFinished(billingResult: BillingResponse) {
        // BillingResultTask runs with code 6 through runOnUiThread, so it runs on the UI thread
        // whatever thread delivers the result.
        activity.runOnUiThread(BillingResultTask(billingResult, 6, activity))
    }

    override fun onRefresh() {
        activity.bindViewModel()
        // Goals are redrawn only when the LiveData already holds a value; before the first load
        // only the view model is bound.
        if (activity.mainViewModel.goals.value != null) activity.showGoals(activity.mainViewModel.goals.value!!)
        CountUpView._updateCounter = true
        Log.e("DWA", "Update counter = true")
    }

    override fun onProductDetailsResponse(billingResult: BillingResponse, productDetailsResult: ProductQueryResult) {
        val billingResponse = billingResult.responseCode
        // Code 0 counts as success, and only a non-empty product list leads to checkProPackBought.
        if (billingResponse == 0) {
            Log.d("MainActivity", "queryProductDetailsAsync, responseCode: $billingResponse")
            val skuDetailsList = productDetailsResult.productDetailsList
            if (skuDetailsList.isNotEmpty()) {
                MainActivity.checkProPackBought(activity, MainActivityCallback(activity, 0))
            }
        } else {
            Log.d("MainActivity", "Can't queryProductDetailsAsync, responseCode: $billingResponse")
            val responseCode = billingResult.responseCode
            // Codes -1 and -3 reconnect, code 6 is sent to CrashReporter, and any other failure is
            // only logged.
            if (responseCode == -1 || responseCode == -3) {
                Log.d("MainActivity", "Can't queryProductDetailsAsync, service disconnected. Trying to reconnect...")
                activity.startBillingConnection()
            } else if (responseCode == 6) {
                Log.d("MainActivity", "Can't queryProductDetailsAsync, ERROR: ${billingResult.debugMessage}")
                CrashReporter.report(Exception("onLoadProducts FAIL : ${billingResult.responseCode}"))
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResponse, purchaseList: List<Purchase>) {
        for (purchase in purchaseList) {
            if (!purchase.c()) {
                // A null token throws IllegalArgumentException, which ends the loop before any
                // later purchases are handled.
                val purchaseToken = purchase.b() ?: throw IllegalArgumentException("Purchase token must be set")
                val consumeParams = ConsumeRequest()
                consumeParams.purchaseToken = purchaseToken
                // Each consume request goes through the activity's billing client with
                // ConsumeCallback code 18.
                activity.billingClient!!.consume(consumeParams, ConsumeCallback(18))
            }
        }
    }

    private fun onLoadGoals(result: Any?) {
        // The value must be a non-null list; the cast is unchecked, so showGoals receives whatever
        // element type was observed.
        @Suppress("UNCHECKED_CAST")
        activity.showGoals(result!! as List<Nothing>)
    }

    // Without any goal the start screen opens, otherwise the PRO pack is offered
    private fun onLoadGoalsAttempt(result: Any?) {
        // The observed value must be an Int, here the result of the goal count query.
        val attempt = result as Int
        if (attempt < 1) {
            activity.openStartScreen()
            activity.finish()
        }
        else {
            AnalyticsLogger(activity, 0).logEvent("ACTION_PROPackNeeded", "A:Add new goal")
            val warningMessage = activity.resources.getString(R.string.start_initial_warning_message)
            // Counter updates pause while the dialog is up. The read-more button
            // (MainDialogClickListener code 1) turns them back on, and the get-pro button (code 0)
            // opens the purchase screen without doing so.
            CountUpView._updateCounter = false
            Log.e("DWA", "Update counter = false")
            AlertDialog.Builder(activity, 0)
                .setTitle(" ${activity.getString(R.string.content_description_about)}")
                .setCancelable(false)
                .setMessage(warningMessage)
                .setIcon(R.drawable.icon_purple)
                .setPositiveButton(R.string.start_get_pro, MainDialogClickListener(activity, 0))
                .setNegativeButton(R.string.button_read_more, MainDialogClickListener(activity, 1))
                .show()
        }
    }

    override fun onChanged(value: Any?) {
        // Action 3 expects an Int count; 2 and any other code expect a goal list.
        when(action) {
            2 -> onLoadGoals(value)
            3 -> onLoadGoalsAttempt(value)
            else -> onLoadGoals(value)
        }
    }
}
