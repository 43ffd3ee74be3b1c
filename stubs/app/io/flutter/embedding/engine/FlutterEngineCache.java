// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngineCache: engines kept by id so an
// activity started with a cached-engine intent finds its engine.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps engines by id in one lazily created shared map, where putting null removes that id; each
 * method is synchronized.
 */
public class FlutterEngineCache {

    private static FlutterEngineCache instance;

    private final Map<String, FlutterEngine> cachedEngines = new HashMap<>();

    public static synchronized FlutterEngineCache getInstance() {
        if (instance == null) {
            instance = new FlutterEngineCache();
        }
        return instance;
    }

    public synchronized boolean contains(String engineId) {
        return cachedEngines.containsKey(engineId);
    }

    public synchronized FlutterEngine get(String engineId) {
        return cachedEngines.get(engineId);
    }

    public synchronized void put(String engineId, FlutterEngine engine) {
        if (engine != null) {
            cachedEngines.put(engineId, engine);
        } else {
            cachedEngines.remove(engineId);
        }
    }

    public synchronized void remove(String engineId) {
        put(engineId, null);
    }

    public synchronized void clear() {
        cachedEngines.clear();
    }
}
