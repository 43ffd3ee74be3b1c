package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table sync_hotel_bookmark; an empty bulk insert copies hotel_bookmark into it.
 */
public final class BookmarkSyncContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/sync_hotel_bookmarks");

    private BookmarkSyncContract() {
    }
}
