/*
 * Background task that reads an image from a URI, downsizes and EXIF-rotates it toward a target
 * size, and writes it as a JPEG in the app's files directory. It hands the file path, or null on
 * failure, to a callback on the main thread. decodeScaledBitmap decodes bounds, then pixels, then
 * calls saveBitmap. saveBitmap clears context and sourceUri, so each instance handles one image.
 */
package app.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageResizeTask extends AsyncTask<String, Integer, String> {
    public interface ResizeCallback {
        void onResult(String filePath);
    }

    public final String fileName;
    public int quality;
    public Uri sourceUri;
    public int targetWidth;
    public int targetHeight;
    public Context context;
    public ResizeCallback callback;
    public final int maxDimension = 32767;
    public final int jpegQuality = 100;
    /**
     * Thresholds of 5, 10 and 15 MiB used by getCompressionQuality to lower JPEG quality for
     * larger source files.
     */
    public final long smallFileBytes = (1024 * 1024 * 5);
    public final long mediumFileBytes = (1024 * 1024 * 10);
    public final long largeFileBytes = (1024 * 1024 * 15);

    public ImageResizeTask(Context ctx, String fileName, Uri sourceImage, int customQuality, int customWidth, int customHeight, ResizeCallback resultCallback) {
        context = ctx;
        this.fileName = fileName;
        sourceUri = sourceImage;
        quality = customQuality;
        targetWidth = customWidth;
        targetHeight = customHeight;
        callback = resultCallback;
    }

    @Override
    public String doInBackground(String... params) {
        String result = decodeScaledBitmap();
        System.gc();
        return result;
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onPostExecute(String result) {
        // The result is delivered at most once, and the callback reference is then dropped; a
        // cancelled task never calls back.
        if (!isCancelled()) {
            if (callback != null) {
                callback.onResult(result);
            }
            callback = null;
        }
    }

    public final String decodeScaledBitmap() {
        InputStream input = null;
        InputStream is = null;
        Bitmap bitmap = null;
        Bitmap originBitmap = null;
        Matrix matrix = null;
        try {
            input = context.getContentResolver().openInputStream(sourceUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only pass fills outWidth and outHeight without allocating pixels; the
            // stream is consumed, so a new one is opened for the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, options);
            input.close();
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }

            // ターゲットがポートレートかランドスケープかを調整する.
            if (options.outWidth < options.outHeight && targetWidth > targetHeight ||
                    options.outWidth > options.outHeight && targetWidth < targetHeight) {
                // 縦横をスワップする.
                int temp = targetWidth;
                targetWidth = targetHeight;
                targetHeight = temp;
            }

            float scaleX = targetWidth / (float) options.outWidth;
            float scaleY = targetHeight / (float) options.outHeight;
            // If either axis is already smaller than the target, the image is decoded at full size
            // with no scaling, only rotated by the image orientation.
            if (1.0f < scaleX || 1.0f < scaleY) {
                // リサイズする必要がない場合.
                is = context.getContentResolver().openInputStream(sourceUri);
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                originBitmap = BitmapFactory.decodeStream(is, null, options);
                is.close();
                matrix = new Matrix();
                matrix.postRotate(ImageUtils.getExifOrientation(context, sourceUri));
                bitmap = Bitmap.createBitmap(originBitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);
            } else {
                // The larger ratio is used, so the result covers the target on both axes:
                // 4000x3000 toward 1000x500 gives ratios 0.25 and 0.1667, so scale 0.25 and output
                // 1000x750.
                float scale = (scaleX > scaleY) ? scaleX : scaleY;
                options.inSampleSize = 1;
                // inSampleSize doubles while scale times the next power of two stays at or below
                // 1: for 0.25 it goes 2, then 4, and the matrix then scales the subsampled bitmap
                // by 0.25 times 4, i.e. 1.0.
                for (float sampledScale = scale * 2; sampledScale <= 1.0f; sampledScale *= 2) {
                    options.inSampleSize = options.inSampleSize * 2;
                }

                matrix = new Matrix();
                matrix.postScale(scale * options.inSampleSize, scale * options.inSampleSize);
                matrix.postRotate(ImageUtils.getExifOrientation(context, sourceUri));

                is = context.getContentResolver().openInputStream(sourceUri);
                options.inJustDecodeBounds = false;
                options.inPurgeable = true;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                originBitmap = BitmapFactory.decodeStream(is, null, options);
                is.close();

                bitmap = Bitmap.createBitmap(originBitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);
            }
            // リサイズ後のファイルを保存する.
            // 引数の品質がデフォルト値の場合には、画像のファイルサイズに応じた品質を設定する.
            int imageQuality = -1 == quality ? this.getCompressionQuality() : quality;
            return saveBitmap(bitmap, imageQuality);
        } catch (IOException e) {
        } finally {
            // Both bitmaps are recycled on every exit path, once the JPEG has been written or
            // after decoding failed.
            if (null != bitmap) {
                bitmap.recycle();
                bitmap = null;
            }
            if (null != originBitmap) {
                originBitmap.recycle();
            }
        }
        return null;
    }

    public final int getCompressionQuality() {
        // Defaults to 99; above 5, 10 and 15 MiB it drops to 97, 95 and 93. The size comes from
        // treating the URI path as a local file, and a missing file has length 0 and keeps 99.
        int quality = jpegQuality - 1;
        try {
            File file = new File(sourceUri.getPath());
            long size = file.length();
            if (largeFileBytes < size) {
                quality = jpegQuality - 7;
            } else if (mediumFileBytes < size) {
                quality = jpegQuality - 5;
            } else if (smallFileBytes < size) {
                quality = jpegQuality - 3;
            }
        } catch (Exception e) {
        }
        return quality;
    }

    public final String saveBitmap(Bitmap bitmap, int quality) {
        String destFile = null;
        try {
            // Writes to the app's private files directory under fileName, replacing any file with
            // that name; returns null if opening or writing fails.
            destFile = context.getFilesDir() + File.separator + fileName;
            OutputStream out = new FileOutputStream(destFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
            } finally {
                out.close();
            }
            return destFile;
        } catch (Exception e) {
        } finally {
            // These fields are cleared even on success, so decodeScaledBitmap cannot run again on
            // this instance.
            context = null;
            sourceUri = null;
        }
        return null;
    }
}
