package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table area_vacant_rooms.
 */
public final class FileInfoContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/area_vacant_rooms");

    private FileInfoContract() {
    }
}
