package d1

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult

/** Play Billing's AcknowledgePurchaseResponseListener under its shrunk names: a(result) is the response. */
interface a_2 : AcknowledgePurchaseResponseListener {
    fun a(billingResult: f_2)

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) = a(billingResult)
}
