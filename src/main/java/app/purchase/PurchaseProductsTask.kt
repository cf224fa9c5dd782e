/*
 * Branches on one product details answer. Code 0 stores the product list and runs the owned check
 * only for a non-empty list. Codes -1 and -3 reconnect the billing client, code 6 is reported as
 * an exception, and any other code is only logged.
 */
package app.purchase

import android.util.Log
import app.detail.UiUpdateRunnable
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsResult
import crash.CrashReporter
import tech.torbevik.dwa.app.architecture.ui.purchase.PurchaseActivity

/**
 * Handles the product details answer on the UI thread: keeps the products for the buy button and
 * checks whether the PRO pack is already owned.
 */
class PurchaseProductsTask(
    val billingResult: BillingResult,
    val activity: PurchaseActivity,
    val details: QueryProductDetailsResult
) : Runnable {
    override fun run() {
        val responseCode = billingResult.responseCode
        if (responseCode == 0) {
            Log.d("PurchaseActivity", "queryProductDetailsAsync, responseCode: $responseCode")
            val productDetailsList = details.productDetailsList
            // Stored before the empty check, so an empty answer still replaces any earlier list.
            activity.prodDetailsList = productDetailsList
            // Only a non-empty product list can be offered, so the owned check (and with it the
            // buy button) waits for it.
            if (productDetailsList.isNotEmpty()) {
                // The check answers through a callback, whose result goes to UiUpdateRunnable kind
                // 3 through runOnUiThread.
                PurchaseActivity.checkProPackBought(activity) { bought ->
                    activity.runOnUiThread(UiUpdateRunnable(bought, activity, 3))
                }
            }
        } else if (responseCode == -1 || responseCode == -3) {
            Log.d("PurchaseActivity", "Can't queryProductDetailsAsync, service disconnected. Trying to reconnect...")
            activity.connectBillingClient()
        } else if (responseCode == 6) {
            Log.d("PurchaseActivity", "Can't queryProductDetailsAsync, ERROR: ${billingResult.debugMessage}")
            CrashReporter.report(Exception("onLoadProducts FAIL : $responseCode"))
        } else {
            Log.d("PurchaseActivity", "Can't queryProductDetailsAsync, responseCode: $responseCode")
        }
    }
}
