/*
 * Adapts Play Billing listener callbacks to the method names the app implements. Each interface
 * supplies a default override that forwards the platform callback unchanged, so implementers write
 * only the renamed method.
 */
package app.billing

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener

/**
 * Play Billing's listeners under the names MainBillingListener uses: the one-result listener it is
 * (handed to the acknowledge call) answers as onBillingSetupFinished, the purchases query as
 * onPurchasesUpdated.
 */
interface BillingSetupListener : AcknowledgePurchaseResponseListener {
    fun onBillingSetupFinished(billingResult: BillingResponse)

    /**
     * An acknowledge response therefore arrives as onBillingSetupFinished, carrying the
     * acknowledge call's BillingResult.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResponse) = onBillingSetupFinished(billingResult)
}

interface PurchasesHandler : PurchasesResponseListener {
    fun onPurchasesUpdated(billingResult: BillingResponse, purchaseList: List<Purchase>)

    override fun onQueryPurchasesResponse(billingResult: BillingResponse, purchases: List<Purchase>) =
        onPurchasesUpdated(billingResult, purchases)
}

/**
 * A plain alias, so implementers still override onProductDetailsResponse.
 */
typealias ProductDetailsHandler = ProductDetailsResponseListener
