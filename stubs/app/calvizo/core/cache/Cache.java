package calvizo.core.cache;

/**
 * Stands in for the image library's cache interface (the library is not served): values by key.
 */
public interface Cache<T> {
    T get(String key);

    void put(String key, T value);

    void clear();
}
