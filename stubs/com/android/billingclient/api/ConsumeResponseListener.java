// Stand-in for Google Play Billing's ConsumeResponseListener (com.android.billingclient.api): the answer to
// consumeAsync, with the purchase token that was asked for.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
