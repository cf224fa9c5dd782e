package app.util.heap

/** The purchase token MainActivity hands to BillingClient.consumeAsync (see billingsetup's extension). */
class ConsumeParams {
    var purchaseToken: String? = null
}
