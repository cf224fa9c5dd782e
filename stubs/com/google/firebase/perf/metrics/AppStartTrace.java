// Stand-in for Firebase Performance's AppStartTrace (com.google.firebase.perf.metrics): nothing is measured or
// sent; the app-start metric it is given is only logged.
package com.google.firebase.perf.metrics;

import android.util.Log;

import com.google.firebase.perf.v1.TraceMetric;

public final class AppStartTrace {
    private AppStartTrace() {
    }

    public static void b(AppStartTrace trace, TraceMetric.Builder metric) {
        Log.d("FirebasePerformance", "App start metric: " + metric);
    }
}
