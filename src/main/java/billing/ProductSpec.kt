/*
 * A mutable spec. build turns the id and type into a Play Billing product and keeps the type next
 * to it for the query builder.
 */
package billing

import com.android.billingclient.api.QueryProductDetailsParams

/** Builds one product of a product details query (Play Billing's QueryProductDetailsParams.Product.Builder). */
class ProductSpec {
    var productId: String? = null
    var productType: String? = null

    /**
     * Both fields must be set first; if either is null, it throws NullPointerException here.
     */
    fun build(): ProductEntry = ProductEntry(
        QueryProductDetailsParams.Product.newBuilder().setProductId(productId!!).setProductType(productType!!).build(),
        productType
    )
}

typealias ProductParams = ProductSpec

/** One product of a product details query, with the product type the query's builder checks. */
class ProductEntry(val product: QueryProductDetailsParams.Product, val productType: String?)
