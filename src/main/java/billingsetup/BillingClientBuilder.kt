/*
 * Collects options; each call to build creates a new BillingClient. The consumeAsync extension
 * turns a ConsumeParams into an acknowledgement, and its purchase token must be set or the call
 * throws NullPointerException.
 */
package billingsetup

import android.content.Context
import app.util.heap.ConsumeParams
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * Builds MainActivity's billing client; purchases are reported to [listener].
 */
class BillingClientBuilder(private val context: Context) {
    /** Whether pending purchases are enabled. */
    var pendingPurchases = false
    var listener: PurchasesUpdatedListener? = null

    fun build(): BillingClient {
        val builder = BillingClient.newBuilder(context)
        // The flag is false by default, so pending purchases are enabled only if it was set before
        // build.
        if (pendingPurchases) builder.enablePendingPurchases()
        // listener must be assigned before build; if it is still null, this throws
        // NullPointerException.
        return builder.setListener(listener!!).build()
    }
}

/** MainActivity's "consume" of a bought purchase takes a one-result listener: it is the acknowledgement. */
fun BillingClient.consumeAsync(params: ConsumeParams, listener: AcknowledgePurchaseResponseListener) =
    acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(params.purchaseToken!!).build(), listener)
