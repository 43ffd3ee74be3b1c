package calvizo.core.view;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

/**
 * Stands in for the image library's result hand-over (the library is not served): brings a load
 * result back to its {@link WebImageView} on the main thread, shows it if the view still wants
 * that uri, and tells the view's listeners.
 */
public final class RetryTask {
    private final WeakReference<WebImageView> viewRef;

    public RetryTask(WebImageView view) {
        this.viewRef = new WeakReference<>(view);
    }

    /** Called on the main thread with the loaded bitmap, or null when loading failed. */
    public void onLoaded(String uri, Bitmap bitmap) {
        WebImageView view = viewRef.get();
        if (view == null || uri == null || !uri.equals(view.uri)) {
            return;
        }
        view.showBitmap(bitmap, false);
        if (bitmap != null) {
            if (view.loadListener != null) {
                view.loadListener.onLoad(bitmap);
            }
        } else if (view.loadErrorListener != null) {
            view.loadErrorListener.onLoadError(view, uri);
        }
    }
}
