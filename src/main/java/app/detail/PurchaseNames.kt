/*
 * Extension helpers over Play Billing: three one-line getters, and consume, which builds consume
 * params from the request's purchase token and calls consumeAsync. consume throws
 * NullPointerException when the request has no token, before the client is called.
 */
package app.detail

import app.billing.consume.ConsumeRequest
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase

/** Play Billing's Purchase members under their short names: a() products, b() token, c() acknowledged. */
fun Purchase.a(): List<String> = products

fun Purchase.b(): String? = purchaseToken

fun Purchase.c(): Boolean = isAcknowledged

/** Consumes the request's purchase. */
fun BillingClient.consume(request: ConsumeRequest, listener: ConsumeResponseListener) =
    consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(request.purchaseToken!!).build(), listener)
