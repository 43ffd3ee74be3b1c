package calvizo.core.loader;

import android.graphics.Bitmap;

/**
 * Stands in for the image library's listener (the library is not served): sees each downloaded
 * bitmap before it is cached and shown, and may return another one in its place.
 */
public interface ImageCacheListener {
    Bitmap onBeforeCache(String uri, Bitmap bitmap);
}
