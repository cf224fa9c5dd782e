// Stand-in for Flutter's NavigationChannel (io.flutter.embedding.engine.systemchannels): no Dart side listens, so
// the route it is given is only logged.
package io.flutter.embedding.engine.systemchannels;

import android.util.Log;

public class NavigationChannel {
    public void setInitialRoute(String initialRoute) {
        Log.d("NavigationChannel", "setInitialRoute " + initialRoute);
    }
}
