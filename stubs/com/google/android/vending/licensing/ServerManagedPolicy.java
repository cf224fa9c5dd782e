// Stand-in for the Google Play Licensing Library's ServerManagedPolicy (com.google.android.vending.licensing). The
// stand-in licence server never answers "licensed" and never sends a licensing URL.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
    }

    /** No licensed answer is ever stored, so access is never allowed from the cache. */
    @Override
    public boolean allowAccess() {
        return false;
    }

    @Override
    public String getLicensingUrl() {
        return null;
    }
}
