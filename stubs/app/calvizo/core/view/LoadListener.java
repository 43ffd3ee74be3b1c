package calvizo.core.view;

import android.graphics.Bitmap;

/**
 * Stands in for the image library's listener (the library is not served): told of each bitmap a
 * {@link WebImageView} shows.
 */
public interface LoadListener {
    void onLoad(Bitmap bitmap);
}
