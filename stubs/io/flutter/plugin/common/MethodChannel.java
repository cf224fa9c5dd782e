// Stand-in for Flutter's MethodChannel (io.flutter.plugin.common): only its Result type, through which the app
// answers a call from the Dart side.
package io.flutter.plugin.common;

public class MethodChannel {
    /**
     * Lacks Flutter's success and error.
     */
    public interface Result {
        void notImplemented();
    }
}
