package app.purchase

import A3.a
import A3.s_2
import U1.k_2
import app.counter.DispatchRunnable
import app.detail.b
import app.detail.c
import com.android.billingclient.api.Purchase
import d1.a_2
import d1.f_2
import d1.i_2
import d1.j_2
import tech.torbevik.dwa.app.architecture.ui.purchase.PurchaseActivity

/**
 * One object serves as all three listeners the activity's billing client needs.
 */
class PurchaseCallbacks(val activity: PurchaseActivity): a_2, j_2, i_2 {

    // ***** Purchase acknowledgement listener *****
    /**
     * Acknowledgement of the purchase finished.
     */
    override fun a(billingResult: f_2) {
        // The acknowledgement result is handled on the UI thread.
        activity.runOnUiThread(DispatchRunnable(billingResult, 13, activity))
    }

    // ***** Purchases listener *****
    /**
     * Payment finishes.
     */
    override fun d(billingResult: f_2, purchaseList: List<Purchase>) {
        // Each purchase for which c() is false is consumed by its token; a missing token throws
        // and skips the rest of the list.
        for (purchase in purchaseList) {
            if (!purchase.c()) {
                val purchaseToken =
                    purchase.b() ?: throw IllegalArgumentException("Purchase token must be set")
                val consumeParams =
                    s_2()
                consumeParams.q = purchaseToken
                activity.billingClient!!.a(
                    consumeParams,
                    { _, _ -> }
                )
            }
        }
    }

    // ***** Product details listener *****
    /**
     * Product details response, handled on the UI thread.
     */
    override fun c(
        billingResult: f_2,
        details: k_2
    ) {
        // Handling is posted to the UI thread.
        activity.runOnUiThread(
            PurchaseProductsTask(
                billingResult,
                activity,
                details,
            )
        )
    }
}
