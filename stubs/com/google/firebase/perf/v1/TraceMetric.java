// Stand-in for Firebase Performance's TraceMetric (com.google.firebase.perf.v1): nothing is measured or sent here.
package com.google.firebase.perf.v1;

public final class TraceMetric {
    private TraceMetric() {
    }

    public static final class Builder {
        private Builder() {
        }
    }
}
