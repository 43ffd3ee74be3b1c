/*
 * Loads a bitmap for an ImageView off the main thread and delivers it through an ImageTagHandler.
 * submit queues a task on a shared three-thread pool. run either downloads the image with a shared
 * HTTP client and writes it to the cache file, or reads the cache file, optionally decoding a
 * downsampled copy sized to the view's layout width and height. It then posts the result, which
 * may be null, to the handler. Every bitmap decode goes through one lock, so only one runs at a
 * time, and failures end as a null bitmap.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;

import app.util.StreamUtils;
import useragent.UserAgentUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 非同期読み込み
 */
public final class ImageLoadTask implements Runnable {

    /**
     * At most three images load at once; further tasks wait in the pool's queue.
     */
    public static ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);

    /**
     * Shared by every task, with a 7 s connect timeout, a 30 s socket timeout, at most 2
     * connections in total and per route, and up to 30 s of waiting for a free pooled connection.
     */
    public static final org.apache.http.client.HttpClient httpClient;

    static {
        final org.apache.http.params.BasicHttpParams params = new org.apache.http.params.BasicHttpParams();
        org.apache.http.params.HttpProtocolParams.setVersion(params, org.apache.http.HttpVersion.HTTP_1_1);
        org.apache.http.params.HttpConnectionParams.setConnectionTimeout(params, 7000);
        org.apache.http.params.HttpConnectionParams.setSoTimeout(params, 30000);
        org.apache.http.params.HttpConnectionParams.setTcpNoDelay(params, true);
        org.apache.http.conn.params.ConnManagerParams.setMaxConnectionsPerRoute(params, new org.apache.http.conn.params.ConnPerRouteBean(2));
        org.apache.http.conn.params.ConnManagerParams.setMaxTotalConnections(params, 2);
        org.apache.http.conn.params.ConnManagerParams.setTimeout(params, 30000L);

        final org.apache.http.conn.scheme.SchemeRegistry schemes = new org.apache.http.conn.scheme.SchemeRegistry();
        schemes.register(new org.apache.http.conn.scheme.Scheme("http", 80, org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory()));
        schemes.register(new org.apache.http.conn.scheme.Scheme("https", 443, org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory()));

        httpClient = UserAgentUtils.createClient(null, params, schemes);
    }

    /**
     * Guards each BitmapFactory call in this class so that decodes never overlap.
     */
    public static final Object lock = new Object();

    /**
     * Sets inPurgeable on the caller's options and returns null instead of throwing, even on
     * OutOfMemoryError, because Throwable is caught.
     */
    public static Bitmap decodeFileSafely(String path, BitmapFactory.Options options) {
        synchronized (lock) {
            options.inPurgeable = true;

            try {
                return BitmapFactory.decodeFile(path, options);
            } catch (Throwable e) {
                e.getMessage();
            }
            return null;
        }
    }

    /**
     * Reads the whole file into memory through an 8 KB buffer and decodes the bytes; a missing or
     * unreadable file yields null.
     */
    public static Bitmap decodeFileStream(File file) {
        try {
            final InputStream in = new BufferedInputStream(new FileInputStream(file), 8 * 1024);
            try {
                return decodeBytesSafely(StreamUtils.readBytes(in));
            } finally {
                StreamUtils.closeQuietly(in);
            }
        } catch (Throwable e) {
            e.getMessage();
        }
        return null;
    }

    public static Bitmap decodeBytesSafely(byte[] bytes) {
        synchronized (lock) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;

            try {
                // A null array makes bytes.length throw inside the try, so this also returns null.
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            } catch (Throwable e) {
                e.getMessage();
            }
            return null;
        }
    }

    public static void submit(final ImageTagHandler handler, final File cacheFile, final boolean useCache, final ViewGroup.LayoutParams params) {
        executor.execute(new ImageLoadTask(handler, cacheFile, useCache, params));
    }

    public ImageTagHandler handler;
    public File cacheFile;
    public final boolean useCache;
    public final int targetWidth;
    public final int targetHeight;

    /**
     * Only the width and height are copied from the layout params. Values of 0 or below, such as
     * the negative MATCH_PARENT and WRAP_CONTENT constants, later mean no downscaling.
     */
    public ImageLoadTask(final ImageTagHandler handler, final File cacheFile, final boolean useCache, final ViewGroup.LayoutParams params) {
        this.handler = handler;
        this.cacheFile = cacheFile;
        this.useCache = useCache;
        this.targetWidth = params.width;
        this.targetHeight = params.height;
    }

    @Override
    public void run() {
        // スケーリングが必要なら
        boolean alreadyScale = targetWidth > 0 && targetHeight > 0;

        // 指定があればHTTPで画像を取得
        Bitmap bitmap = null;

        // useCache selects the download branch (the caller passes it when no cache file exists);
        // without it the bitmap is read from the cache file.
        if (useCache) {
            bitmap = downloadAndDecode();
        } else if (!alreadyScale) {
            bitmap = decodeFileStream(cacheFile);
        }

        // Take a 200x150 view. When downloading, downloadAndDecode saves the file and returns
        // null, and this step decodes it downsampled. When reading the cache, the full-size read
        // above is skipped and only this step runs. If either dimension is 0 or below, this step
        // is skipped and the earlier full decode is the result.
        if (alreadyScale) {
            bitmap = decodeSampled(cacheFile.getAbsolutePath());
        }

        // The result is sent even when it is null. Afterwards the references are dropped so the
        // finished task holds no view or file.
        sendResult(bitmap);
        handler = null;
        // cacheFileは使わないので解放
        cacheFile = null;
    }

    /**
     * Downloads the bytes, writes them to cacheFile, and decodes them directly unless downscaling
     * is needed. Any Throwable deletes the cache file and gives null.
     */
    public Bitmap downloadAndDecode() {
        try {
            // HTTPで画像を取得
            final byte[] bytes = downloadBytes();
            // createNewFile returns false when the file already exists, so an existing cache file
            // is not overwritten.
            if (cacheFile.createNewFile()) {
                cacheFile.deleteOnExit(); // 一応セットしておく
                // 非同期でファイル保存
                final BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(cacheFile), 8 * 1024);
                try {
                    out.write(bytes);
                    out.flush();
                } finally {
                    StreamUtils.closeOutputQuietly(out);
                }
            }
            if (targetWidth > 0 && targetHeight > 0) {
                // 縮小しての読み込みはrun()で行う
                return null;
            }

            return decodeBytesSafely(bytes);
        } catch (final Throwable e) {
            deleteCacheFile();
        }
        return null;
    }

    /**
     * httpClientでgetリクエストし画像を取得
     * @return byte配列 または null
     */
    public byte[] downloadBytes() {
        final org.apache.http.client.methods.HttpUriRequest request = new org.apache.http.client.methods.HttpGet(handler.url);
        try {
            final org.apache.http.HttpResponse response = httpClient.execute(request);

            // A status other than 200, or a missing body, aborts the request, releasing its
            // connection, and removes the cache file.
            if (response.getStatusLine().getStatusCode() != 200 || response.getEntity() == null) {
                request.abort();
                deleteCacheFile();
                return null;
            }

            // BufferedHttpEntity reads the whole body into memory first; consumeContent in the
            // finally releases the entity however the read ends.
            final org.apache.http.entity.BufferedHttpEntity entity = new org.apache.http.entity.BufferedHttpEntity(response.getEntity());
            try {
                final InputStream is = entity.getContent();
                try {
                    // Binary => byte配列
                    return StreamUtils.readBytes(is);
                } finally {
                    StreamUtils.closeQuietly(is);
                }
            } finally {
                entity.consumeContent();
            }
        } catch (final Throwable e) {
            request.abort();
            deleteCacheFile();
            return null;
        }
    }

    /**
     * Exceptions from delete are ignored, and a missing file is simply left as it is.
     */
    public void deleteCacheFile() {
        try {
            cacheFile.delete();
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    public void sendResult(Bitmap bitmap) {
        // 結果を渡す
        final Bundle data = new Bundle();
        // ImageTagHandler.handleMessage reads the bitmap under this same key and acts only on what
        // 0, so both values must stay in step with it.
        data.putParcelable("com.orangesignal.android.commons.bitmap", bitmap);
        final Message message = new Message();
        message.what = 0;
        message.setData(data);
        handler.sendMessage(message);
    }

    /**
     * Works in two passes. The first, with inJustDecodeBounds, only fills outWidth and outHeight;
     * the second decodes with a sample size. For a 1000x600 image and a 200x200 target, the width
     * ratio is 5 and the height ratio 3. The smaller, 3, becomes inSampleSize, so neither side
     * falls short of the target. When only one side exceeds the target, only its ratio is used;
     * when neither does, the image decodes at full size.
     */
    public Bitmap decodeSampled(String path) {
        // インスタンス生成
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bitmap読み込み(Bitmap本体ではなくサイズのみ読み込む場合はtrue)
        options.inJustDecodeBounds = true;
        decodeFileSafely(path, options);
        // 可変比率
        int inSampleSize = 0;
        // 画像の実際のサイズ幅 > targetWidth || 画像の実際のサイズ高さ > targetHeight
        if(options.outWidth > targetWidth || options.outHeight > targetHeight) {
            if(options.outWidth > targetWidth) {
                inSampleSize = options.outWidth / targetWidth;
            }
            if(options.outHeight > targetHeight) {
                final int inSampleSize_height = options.outHeight / targetHeight;
                inSampleSize = inSampleSize == 0 || inSampleSize > inSampleSize_height ? inSampleSize_height : inSampleSize;
            }
            if(inSampleSize != 0) {
                options.inDither = true;
                options.inSampleSize = inSampleSize;
            }
        }
        // Bitmap読み込み
        options.inJustDecodeBounds = false;
        try {
            return decodeFileSafely(path, options);
        } catch (Throwable e) {
            e.getMessage();
        }
        return null;
    }
}
