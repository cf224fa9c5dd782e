// Stand-in for Flutter's FlutterActivity (io.flutter.embedding.android): instead of a Flutter UI it opens a plain
// screen that shows its route (the intent's "route" extra, "/" without one) as text.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class FlutterActivity extends Activity {
    public static class CachedEngineIntentBuilder {
        private final Class<? extends FlutterActivity> activityClass;
        private final String cachedEngineId;

        public CachedEngineIntentBuilder(Class<? extends FlutterActivity> activityClass, String engineId) {
            this.activityClass = activityClass;
            this.cachedEngineId = engineId;
        }

        public Intent build(Context context) {
            // Flutter also adds destroy-engine and background-mode extras here.
            return new Intent(context, activityClass).putExtra("cached_engine_id", cachedEngineId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ignores cached_engine_id; Flutter attaches the engine it names.
        String route = getIntent().getStringExtra("route");
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(route != null ? route : "/");
        setContentView(text);
    }
}
