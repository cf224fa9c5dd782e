// Stand-in for Firebase Crashlytics' UserMetadata (com.google.firebase.crashlytics.internal.metadata): nothing is
// stored or sent; the rollout list it is given is only logged.
package com.google.firebase.crashlytics.internal.metadata;

import android.util.Log;

import java.util.List;

public final class UserMetadata {
    private UserMetadata() {
    }

    public static void b(UserMetadata metadata, List<?> rollouts) {
        Log.d("FirebaseCrashlytics", "Rollouts: " + rollouts);
    }
}
