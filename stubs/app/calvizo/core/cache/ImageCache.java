package calvizo.core.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Stands in for the image library's bitmap cache (the library is not served): an in-memory LRU
 * cache of decoded bitmaps, sized to an eighth of the heap, whose entries expire after their
 * max age.
 */
public class ImageCache {
    private final LruCache<String, CacheEntry> memory;

    public ImageCache(Context context) {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memory = new LruCache<String, CacheEntry>(maxKb) {
            @Override
            protected int sizeOf(String key, CacheEntry entry) {
                return entry.bitmap == null ? 1 : Math.max(1, entry.bitmap.getByteCount() / 1024);
            }
        };
    }

    /** One uri shown at two widths makes two keys. */
    public static String createKey(String uri, int maxImageWidth) {
        return uri + "#" + maxImageWidth;
    }

    /**
     * @return the fresh entry of key, or null (missing or expired; an expired one is dropped)
     */
    public CacheEntry get(String key, boolean usePreferredConfig) {
        CacheEntry entry = memory.get(key);
        if (entry == null) {
            return null;
        }
        if (entry.isExpired() || entry.bitmap == null || entry.bitmap.isRecycled()) {
            memory.remove(key);
            return null;
        }
        return entry;
    }

    public void put(String key, Bitmap bitmap, long maxAge) {
        if (bitmap == null) {
            return;
        }
        memory.put(key, new CacheEntry(bitmap, System.currentTimeMillis() + maxAge));
    }

    public void clear() {
        memory.evictAll();
    }
}
