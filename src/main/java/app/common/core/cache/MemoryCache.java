package app.common.core.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide in-memory cache of screen data; the home screen clears it when it finishes.
 */
public final class MemoryCache {

    private static final Map<String, Object> ENTRIES = new HashMap<>();

    private MemoryCache() {
    }

    public static synchronized void clear() {
        ENTRIES.clear();
    }
}
