// Stand-in for Google Play Billing's ProductDetails (com.android.billingclient.api): a one-time product whose offer
// carries a placeholder price, since no store is asked.
package com.android.billingclient.api;

public final class ProductDetails {
    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        /** No store hands out offer tokens here, so there is none. */
        public String getOfferToken() {
            return null;
        }
    }

    private final String productId;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    ProductDetails(String productId, String formattedPrice) {
        this.productId = productId;
        // Every product gets a one-time offer here; the real class returns null from
        // getOneTimePurchaseOfferDetails for subscription products.
        this.oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(formattedPrice);
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }
}
