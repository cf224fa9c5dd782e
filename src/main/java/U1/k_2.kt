package U1

import com.android.billingclient.api.QueryProductDetailsResult

/** Play Billing's QueryProductDetailsResult under its shrunk name. */
typealias k_2 = QueryProductDetailsResult
