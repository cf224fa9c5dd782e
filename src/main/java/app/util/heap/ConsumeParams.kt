/*
 * A mutable holder for a purchase token, plus a builder that fills it in; the token stays null
 * until setPurchaseToken is called.
 */
package app.util.heap

/** The purchase token MainActivity hands to BillingClient.consumeAsync (see billingsetup's extension). */
class ConsumeParams {
    var purchaseToken: String? = null

    /** Builds the params the way PurchaseActivity does: newBuilder().setPurchaseToken(token).build(). */
    class Builder {
        private val params = ConsumeParams()

        fun setPurchaseToken(purchaseToken: String): Builder = apply { params.purchaseToken = purchaseToken }

        /**
         * Returns the builder's own instance, not a copy, so setting the token again after build
         * changes params that were already handed out.
         */
        fun build(): ConsumeParams = params
    }

    companion object {
        fun newBuilder(): Builder = Builder()
    }
}
