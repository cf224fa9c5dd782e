// Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine): no Dart VM and no rendering; it only
// holds the channels the app talks to, which log what they are given.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;

public class FlutterEngine {
    private final NavigationChannel navigationChannel = new NavigationChannel();
    private final DartExecutor dartExecutor = new DartExecutor();

    /**
     * Context is ignored; Flutter's constructor loads the native engine here.
     */
    public FlutterEngine(Context context) {
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
