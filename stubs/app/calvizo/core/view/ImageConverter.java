package calvizo.core.view;

import calvizo.core.loader.ImageCacheListener;

/**
 * Stands in for the image library's older name of {@link ImageCacheListener}.
 */
@Deprecated
public interface ImageConverter extends ImageCacheListener {
}
