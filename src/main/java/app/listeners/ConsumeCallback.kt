/*
 * onConsumeResponse has an empty body, and the kind argument is neither stored nor read.
 */
package app.listeners

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener

/** A consume call's listener that needs nothing from the answer. */
class ConsumeCallback(@Suppress("UNUSED_PARAMETER") kind: Int) : ConsumeResponseListener {
    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {}
}
