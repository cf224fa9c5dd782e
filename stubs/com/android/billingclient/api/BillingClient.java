// Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api). There is no store behind it and
// nothing is ever paid: the connection succeeds, product details come back for the products asked for with a
// placeholder price, no purchases are owned, a purchase flow ends unpaid (BILLING_UNAVAILABLE), and consume or
// acknowledge answer ITEM_NOT_OWNED. Only a test's own call, recordPurchaseForTest, puts a purchase in the stand-in's
// store. Every listener is called on the main looper, as the real client does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    /** The price every product shows: no store is asked for a real one. */
    static final String PLACEHOLDER_PRICE = "N/A";

    /** The one-time ("inapp") purchases a test recorded; never filled otherwise. */
    private static final List<Purchase> testPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored here; the real builder keeps it and refuses to build without one.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Test hook: records that the test user owns a one-time purchase of productId (purchased, not yet acknowledged).
     * Purchase queries then list it, acknowledging or consuming its token succeeds, and a purchase flow for the
     * product hands it to the PurchasesUpdatedListener. Nothing but a test calls this.
     */
    public static Purchase recordPurchaseForTest(String productId) {
        synchronized (testPurchases) {
            Purchase purchase = new Purchase(productId, "test-purchase-token-" + (testPurchases.size() + 1) + "-" + productId);
            testPurchases.add(purchase);
            return purchase;
        }
    }

    /** Test hook: forgets every purchase recorded by recordPurchaseForTest. */
    public static void clearPurchasesForTest() {
        synchronized (testPurchases) {
            testPurchases.clear();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        // ready turns true at once, before the setup callback has run, and
        // onBillingServiceDisconnected is never called; the real client becomes ready only after
        // it binds to the Play Store service, and reports a lost connection through that callback.
        ready = true;
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        mainHandler.post(() -> listener.onBillingSetupFinished(result));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            details.add(new ProductDetails(product.getProductId(), PLACEHOLDER_PRICE));
        }
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        QueryProductDetailsResult answer = new QueryProductDetailsResult(Collections.unmodifiableList(details));
        mainHandler.post(() -> listener.onProductDetailsResponse(result, answer));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>();
        if ("inapp".equals(params.getProductType())) {
            synchronized (testPurchases) {
                owned.addAll(testPurchases);
            }
        }
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result, owned));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Neither this call nor the queries check isReady, so they answer even before
        // startConnection or after endConnection, where the real client answers
        // SERVICE_DISCONNECTED; the activity is ignored, and only the first product in the list is
        // looked at.
        String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        Purchase recorded = null;
        synchronized (testPurchases) {
            for (Purchase purchase : testPurchases) {
                if (purchase.getProducts().contains(productId)) recorded = purchase;
            }
        }
        if (recorded != null) {
            BillingResult result = new BillingResult(BillingResponseCode.OK, "");
            List<Purchase> bought = Collections.singletonList(recorded);
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, bought));
            return result;
        }
        BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE,
                "Billing stand-in: no store, nothing was paid.");
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, null));
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = findTestPurchase(params.getPurchaseToken());
        BillingResult result;
        if (purchase != null) {
            purchase.setAcknowledged();
            result = new BillingResult(BillingResponseCode.OK, "");
        } else {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Billing stand-in: item not owned.");
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        Purchase purchase = findTestPurchase(token);
        BillingResult result;
        if (purchase != null) {
            synchronized (testPurchases) {
                testPurchases.remove(purchase);
            }
            result = new BillingResult(BillingResponseCode.OK, "");
        } else {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Billing stand-in: item not owned.");
        }
        mainHandler.post(() -> listener.onConsumeResponse(result, token));
    }

    private static Purchase findTestPurchase(String purchaseToken) {
        synchronized (testPurchases) {
            for (Purchase purchase : testPurchases) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) return purchase;
            }
        }
        return null;
    }
}
