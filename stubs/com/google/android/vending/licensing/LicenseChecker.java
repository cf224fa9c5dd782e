// Stand-in for the Google Play Licensing Library's LicenseChecker (com.google.android.vending.licensing), built as
// the app builds it (context and policy). Its licence server always refuses: every check the app starts ends in
// dontAllow(Policy.NOT_LICENSED) on the main looper; allow is never called. It starts no check by itself.
package com.google.android.vending.licensing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LicenseChecker {
    private static final String TAG = "LicenseChecker";

    private final Policy policy;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LicenseChecker(Context context, Policy policy) {
        this.policy = policy;
    }

    /** The policy the checker was built with (the app's licence dialog reads its licensing URL). */
    public Policy getPolicy() {
        return policy;
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        Log.i(TAG, "Licence server stand-in: not licensed.");
        // The policy is never consulted, so even a Policy whose allowAccess returns true ends here
        // in dontAllow; the real checker calls allow at once when the policy's stored answer
        // allows access.
        mainHandler.post(() -> callback.dontAllow(Policy.NOT_LICENSED));
    }

    /** Opens the licensing URL the server sent or, without one, the app's store page. */
    public void followLastLicensingUrl(Context context) {
        String licensingUrl = policy.getLicensingUrl();
        if (licensingUrl == null) {
            licensingUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(licensingUrl));
        intent.setPackage("com.android.vending");
        context.startActivity(intent);
    }

    /** Nothing is bound to a licensing service, so there is nothing to release. */
    public synchronized void onDestroy() {
    }
}
