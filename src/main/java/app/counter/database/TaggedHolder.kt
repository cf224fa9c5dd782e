/*
 * value is cast to MainActivity only for kind 18, and other kinds do nothing in either callback.
 * Response code 0 (logged as OK) records an analytics event before the product query. Any other
 * code is logged and recorded with the code as a failure, and nothing retries here. A
 * disconnection is only logged.
 */
package app.counter.database

import android.util.Log
import analytics.AnalyticsLogger
import app.detail.MainBillingListener
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
import tech.torbevik.dwa.app.architecture.ui.MainActivity

/**
 * A value with a kind tag. Kind 18 (value: MainActivity) is the main screen's billing connection
 * listener: once connected it asks for the PRO pack's product details, whose answer starts the
 * purchase check that decides whether the add-goal button shows.
 */
class TaggedHolder(val kind: Int, val value: Any?) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Other kinds return before the cast, so their value need not be a MainActivity.
        if (kind != 18) return
        val activity = value as MainActivity
        if (billingResult.responseCode == 0) {
            Log.d("MainActivity", "onBillingSetupFinished OK")
            AnalyticsLogger(activity, 0).logEvent("CHECK_OK_BILLING")
            // A null or not-ready client skips the product query, and nothing here queues it for
            // later.
            if (activity.billingClient?.isReady == true) {
                val product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId("get_pro_pack")
                    .setProductType("inapp")
                    .build()
                activity.billingClient!!.queryProductDetailsAsync(
                    QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build(),
                    MainBillingListener(activity, 7)
                )
            }
        } else {
            Log.e("MainActivity", "onBillingSetupFinished FAIL: ${billingResult.responseCode}")
            AnalyticsLogger(activity, 0).logEvent("CHECK_FAIL_BILLING", "R:${billingResult.responseCode}")
        }
    }

    override fun onBillingServiceDisconnected() {
        if (kind == 18) Log.d("MainActivity", "onBillingServiceDisconnected")
    }
}
