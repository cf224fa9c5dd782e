// Stand-in for the Google Play Licensing Library's Policy (com.google.android.vending.licensing).
package com.google.android.vending.licensing;

public interface Policy {
    /** The licence server's "not licensed" answer. */
    int NOT_LICENSED = 0x0231;

    /** Whether the last stored licence answer allows the app to run. */
    boolean allowAccess();

    /** The URL the licence server sent for buying the app, or null when it sent none. */
    String getLicensingUrl();
}
