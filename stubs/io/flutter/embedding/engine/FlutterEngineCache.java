// Stand-in for Flutter's FlutterEngineCache (io.flutter.embedding.engine): a map of engines by id.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngineCache {
    private static final FlutterEngineCache instance = new FlutterEngineCache();

    private final Map<String, FlutterEngine> engines = new HashMap<>();

    private FlutterEngineCache() {
    }

    public static FlutterEngineCache getInstance() {
        return instance;
    }

    public synchronized void put(String engineId, FlutterEngine engine) {
        // A null engine is stored; Flutter's put removes the id instead.
        engines.put(engineId, engine);
    }

    public synchronized void clear() {
        engines.clear();
    }
}
