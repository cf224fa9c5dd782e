/*
 * Implementations write only d; onQueryPurchasesResponse, which Play Billing invokes, passes its
 * result and purchase list straight through to it.
 */
package d1

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener

/** Play Billing's PurchasesResponseListener under its shrunk names: d(result, purchases) is the response. */
interface j_2 : PurchasesResponseListener {
    fun d(billingResult: f_2, purchaseList: List<Purchase>)

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchaseList: List<Purchase>) =
        d(billingResult, purchaseList)
}
