// Stand-in for Google Play Billing's internal helper (com.google.android.gms.internal.play_billing) that logs billing
// warnings and reads the billing result out of a store activity's result intent.
package com.google.android.gms.internal.play_billing;

import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingResult;

public final class u_2 {
    private u_2() {
    }

    public static void h(String tag, String message) {
        Log.w(tag, message);
    }

    /** The intent's RESPONSE_CODE extra (6, an error, when there is no intent) and DEBUG_MESSAGE extra. */
    public static BillingResult e(Intent intent, String tag) {
        if (intent == null) {
            h(tag, "Got null intent!");
            return BillingResult.newBuilder().setResponseCode(6).setDebugMessage("An internal error occurred.").build();
        }
        String message = intent.getStringExtra("DEBUG_MESSAGE");
        return BillingResult.newBuilder().setResponseCode(intent.getIntExtra("RESPONSE_CODE", 6))
                .setDebugMessage(message == null ? "" : message).build();
    }
}
