/*
 * A mutable holder of the purchase token for a consume call; it stays null until set.
 */
package app.billing.consume

/** The purchase token of a consume call (see app.detail's BillingClient.consume). */
class ConsumeRequest {
    var purchaseToken: String? = null
}
