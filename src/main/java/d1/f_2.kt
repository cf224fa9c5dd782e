package d1

import com.android.billingclient.api.BillingResult

/** Play Billing's BillingResult under its shrunk name. */
typealias f_2 = BillingResult
