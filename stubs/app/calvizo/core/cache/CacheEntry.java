package calvizo.core.cache;

import android.graphics.Bitmap;

/**
 * Stands in for the image library's cache entry (the library is not served): a bitmap and the
 * time (System.currentTimeMillis) after which it is stale.
 */
public class CacheEntry {
    public final Bitmap bitmap;
    public final long expires;

    public CacheEntry(Bitmap bitmap, long expires) {
        this.bitmap = bitmap;
        this.expires = expires;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > expires;
    }
}
