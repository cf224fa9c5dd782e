package app.billing.query

/** The answer of a product details query. */
typealias ProductQueryResult = com.android.billingclient.api.QueryProductDetailsResult
