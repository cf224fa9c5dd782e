/*
 * Builds Play Billing query params from a Dispatcher's untyped target and wraps the client's async
 * queries so they accept a Dispatcher. Product details params expect target to be a list of
 * ProductEntry, and purchases params expect a String. Any other content fails with
 * ClassCastException while the params are built, before the query starts. The code property is
 * just responseCode.
 */
package app.dispatch

import billing.ProductEntry
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

/** The query params builder role of MultiTypeHolder (kinds 18 and 19) and the params role of Dispatcher it builds. */
typealias MultiBuilder = MultiTypeHolder
typealias ProductBuilder = Dispatcher

/** Kind 18: the product details query for the products in target. */
fun Dispatcher.toProductDetailsParams(): QueryProductDetailsParams =
    QueryProductDetailsParams.newBuilder().setProductList((target as List<*>).map { (it as ProductEntry).product }).build()

/** Kind 19: the purchases query for the product type in target. */
fun Dispatcher.toPurchasesParams(): QueryPurchasesParams =
    QueryPurchasesParams.newBuilder().setProductType(target as String).build()

fun BillingClient.queryProducts(params: Dispatcher, listener: ProductDetailsResponseListener) =
    queryProductDetailsAsync(params.toProductDetailsParams(), listener)

/**
 * Shares the client's member name, but the inner call passes QueryPurchasesParams, so it resolves
 * to the library member and does not recurse.
 */
fun BillingClient.queryPurchasesAsync(params: Dispatcher, listener: PurchasesResponseListener) =
    queryPurchasesAsync(params.toPurchasesParams(), listener)

/**
 * The same purchases query as the Dispatcher overload of queryPurchasesAsync, under another name.
 */
fun BillingClient.queryAsync(params: Dispatcher, listener: PurchasesResponseListener) = queryPurchasesAsync(params, listener)

val BillingResult.code: Int get() = responseCode
