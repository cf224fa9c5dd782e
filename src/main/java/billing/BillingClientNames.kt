/*
 * These are aliases only: they are the Play Billing types themselves, so code using these names
 * needs no conversion.
 */
package billing

/** Play Billing's client, result and purchases listener under the names MainActivity imports. */
typealias BillingClient = com.android.billingclient.api.BillingClient

typealias BillingResult = com.android.billingclient.api.BillingResult

typealias PurchasesUpdatedListener = com.android.billingclient.api.PurchasesUpdatedListener
