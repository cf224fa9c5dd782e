// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (com.google.firebase.messaging): no server is contacted;
// a topic subscription is only written to the log (tag "FirebaseMessaging").
package com.google.firebase.messaging;

import android.util.Log;

public final class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * Returns void, unlike Firebase's, which returns a Task<Void>.
     */
    public void subscribeToTopic(String topic) {
        Log.d(TAG, "subscribeToTopic " + topic);
    }
}
