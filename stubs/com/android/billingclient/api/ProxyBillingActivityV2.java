// Stand-in for Google Play Billing's ProxyBillingActivityV2 (com.android.billingclient.api), the activity that shows
// the store's external-offer screens. The stand-in has no store, so nothing starts it; it holds the two receivers
// that its result callbacks (app.dispatch.Dispatcher, app.dispatch.MultiTypeHolder) answer.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.ResultReceiver;

public class ProxyBillingActivityV2 extends Activity {
    /** Told the result of the external-offer dialog. */
    public ResultReceiver t;

    /** Told the result of the external-offer flow. */
    public ResultReceiver u;
}
