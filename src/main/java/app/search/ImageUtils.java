/*
 * EXIF and media helpers for images behind URIs and file paths. They convert EXIF orientation
 * codes to rotation degrees, read the EXIF date-time, look up a URI's rotation and make bounded
 * thumbnails.
 */
package app.search;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ImageUtils {

    public static float getExifRotationDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90: { // 右90度
                return 90f;
            }
            case ExifInterface.ORIENTATION_ROTATE_180: { // 180度
                return 180f;
            }
            case ExifInterface.ORIENTATION_ROTATE_270: { // 左90度
                // Rotate 270 is expressed as -90, a quarter turn the other way; codes not listed
                // here, flips included, give 0.
                return -90f;
            }
        }
        return 0;
    }

    public static Date getExifDate(final Context context, final Uri uri) {
        try (final ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r")) {
            try (final FileInputStream inputStream = new FileInputStream(descriptor.getFileDescriptor())) {
                final ExifInterface exif = new ExifInterface(inputStream);
                final String dateText = exif.getAttribute(ExifInterface.TAG_DATETIME);
                if (TextUtils.isEmpty(dateText)) {
                    return null;
                }

                // EXIF stores the date-time as "yyyy:MM:dd HH:mm:ss" text without a zone, so it is
                // read in the device zone; a missing tag, an unreadable file or bad text all
                // return null.
                final DateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
                return format.parse(dateText);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static float getExifOrientation(Context context, Uri source) {
        // For content URIs the provider's orientation column is returned as degrees; file URIs
        // read the EXIF tag and convert it; any other scheme, no row, or an IOException gives 0.
        if (source.getScheme().equals("content")) {
            String[] orientationColumns = {"orientation"};
            try (Cursor cursor = context.getContentResolver().query(source, orientationColumns, null, null, null)) {

                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            }
        } else if (source.getScheme().equals("file")) {
            try {
                ExifInterface exifInterface = new ExifInterface(source.getPath());
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                return (int) getExifRotationDegrees(orientation);
            } catch (IOException ignored) {
            }
        }

        return 0;
    }

    public static Bitmap loadThumbnail(String filePath) {
        Bitmap result = BitmapFactory.decodeFile(filePath);
        // Only when the image exceeds 512x384 in both directions is it replaced by a
        // center-cropped 512x384 thumbnail; smaller images return as decoded.
        if (result.getHeight() > 384 && result.getWidth() > 512) {
            Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(filePath), 512, 384);
            result.recycle();
            result = bitmap;
        }
        return result;
    }
}
