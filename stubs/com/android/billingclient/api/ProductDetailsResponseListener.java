// Stand-in for Google Play Billing's ProductDetailsResponseListener (com.android.billingclient.api): the answer to
// queryProductDetailsAsync.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
