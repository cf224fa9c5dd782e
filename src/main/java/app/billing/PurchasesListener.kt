/*
 * Names BillingResult as BillingResponse and defines a purchases listener whose query callback
 * forwards to onPurchasesUpdated, which receives the list as List<*>.
 */
package app.billing

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener

/** The result of a billing call. */
typealias BillingResponse = com.android.billingclient.api.BillingResult

/** Told the purchases a purchases query found (Play Billing's PurchasesResponseListener). */
interface PurchasesListener : PurchasesResponseListener {
    fun onPurchasesUpdated(billingResult: BillingResponse, purchaseList: List<*>)

    /**
     * Forwards the same way PurchasesHandler does, but with the wider list type.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResponse, purchases: List<Purchase>) =
        onPurchasesUpdated(billingResult, purchases)
}
