// Stand-in for Firebase Performance's DeviceCacheManager (com.google.firebase.perf.config): nothing is cached; the
// context it is given is only logged.
package com.google.firebase.perf.config;

import android.content.Context;
import android.util.Log;

public final class DeviceCacheManager {
    private DeviceCacheManager() {
    }

    public static void a(DeviceCacheManager manager, Context context) {
        Log.d("FirebasePerformance", "Device cache for " + context.getPackageName());
    }
}
