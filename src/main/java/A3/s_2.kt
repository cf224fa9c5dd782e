/*
 * Builds Play Billing consume params from the token in an s_2 and starts consumeAsync; q must be
 * set before the call, because a null q throws at !!.
 */
package A3

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener

/** Play Billing's ConsumeParams under its shrunk name: q is the purchase token to consume. */
class s_2 {
    var q: String? = null
}

/** BillingClient.consumeAsync under its shrunk name, taking the shrunk params. */
fun BillingClient.a(params: s_2, listener: ConsumeResponseListener) =
    consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(params.q!!).build(), listener)
