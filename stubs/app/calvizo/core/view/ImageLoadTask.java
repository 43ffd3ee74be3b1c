/*
 * Runs in the background. A non-200 reply, a cancel before decoding, a decode that gives null, or
 * a thrown IOException, RuntimeException or OutOfMemoryError all end in a null result for
 * RetryTask. The sample size doubles while half the width still reaches maxImageWidth, so a 1000
 * px image at maxImageWidth 300 decodes with sample 2 to 500 px.
 */
package calvizo.core.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import calvizo.core.cache.ImageCache;
import calvizo.core.loader.ImageCacheListener;

/**
 * Stands in for the image library's download task (the library is not served): fetches one uri,
 * decodes it no wider than maxImageWidth, caches it for maxAge and hands it to the view's
 * {@link RetryTask}.
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    private final ImageCache cache;
    private final boolean usePreferredConfig;
    private final int maxImageWidth;
    private final RetryTask retryTask;
    private ImageCacheListener imageCacheListener;
    private long maxAge = 21600000L;
    private String uri;

    public ImageLoadTask(ImageCache cache, boolean usePreferredConfig, int maxImageWidth, RetryTask retryTask) {
        this.cache = cache;
        this.usePreferredConfig = usePreferredConfig;
        this.maxImageWidth = maxImageWidth;
        this.retryTask = retryTask;
    }

    public ImageLoadTask setImageCacheListener(ImageCacheListener imageCacheListener) {
        this.imageCacheListener = imageCacheListener;
        return this;
    }

    public ImageLoadTask setMaxAge(long maxAge) {
        this.maxAge = maxAge;
        return this;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        uri = params[0];
        try {
            byte[] bytes = download(uri);
            if (bytes == null || isCancelled()) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            if (maxImageWidth > 0) {
                while (options.outWidth / (sample * 2) >= maxImageWidth) {
                    sample *= 2;
                }
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            options.inPreferredConfig = usePreferredConfig ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (bitmap != null && imageCacheListener != null) {
                bitmap = imageCacheListener.onBeforeCache(uri, bitmap);
            }
            if (bitmap != null && cache != null) {
                cache.put(ImageCache.createKey(uri, maxImageWidth), bitmap, maxAge);
            }
            return bitmap;
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (retryTask != null) {
            retryTask.onLoaded(uri, bitmap);
        }
    }

    private static byte[] download(String uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        connection.setConnectTimeout(7000);
        connection.setReadTimeout(30000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
