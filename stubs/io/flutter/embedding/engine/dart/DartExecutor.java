// Stand-in for Flutter's DartExecutor (io.flutter.embedding.engine.dart): there is no Dart code to run, so starting
// an entrypoint is only logged.
package io.flutter.embedding.engine.dart;

import android.util.Log;

public class DartExecutor {
    public static class DartEntrypoint {
        private final String name;

        private DartEntrypoint(String name) {
            this.name = name;
        }

        public static DartEntrypoint createDefault() {
            // Keeps only the name; Flutter's also holds the bundle path.
            return new DartEntrypoint("main");
        }
    }

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        Log.d("DartExecutor", "executeDartEntrypoint " + entrypoint.name + " (stand-in: no Dart code runs)");
    }
}
