// Stand-in for the Google Play Licensing Library's LicenseCheckerCallback (com.google.android.vending.licensing).
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
