package calvizo.core.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the image library's in-memory cache (the library is not served).
 */
public class MemoryCache<T> implements Cache<T> {
    private final Map<String, T> map = new HashMap<>();

    @Override
    public synchronized T get(String key) {
        return map.get(key);
    }

    @Override
    public synchronized void put(String key, T value) {
        map.put(key, value);
    }

    @Override
    public synchronized void clear() {
        map.clear();
    }
}
