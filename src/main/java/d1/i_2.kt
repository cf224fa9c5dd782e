/*
 * Implementations supply only c; the library's callback onProductDetailsResponse forwards its
 * result and details to it unchanged, so callers never override the library method themselves.
 */
package d1

import U1.k_2
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsResult

/** Play Billing's ProductDetailsResponseListener under its shrunk names: c(result, details) is the response. */
interface i_2 : ProductDetailsResponseListener {
    fun c(billingResult: f_2, details: k_2)

    override fun onProductDetailsResponse(billingResult: BillingResult, details: QueryProductDetailsResult) =
        c(billingResult, details)
}
