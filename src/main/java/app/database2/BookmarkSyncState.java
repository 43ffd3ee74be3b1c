package app.database2;

import android.net.Uri;

/**
 * sync_state values of hotel_bookmark and sync_hotel_bookmark, and the URIs of the bookmark table
 * itself (CONTENT_URI) and of the route whose empty bulk insert copies sync_hotel_bookmark back
 * into it (BLANK_CONTENT_URI).
 */
public final class BookmarkSyncState {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/hotel_bookmarks");
    public static final Uri BLANK_CONTENT_URI = Uri.parse("content://net.brisavik.android/hotel_bookmarks_join");

    /** Known to the server. */
    public static final int SYNCED = 0;
    /** Added here, not yet sent (the column's default). */
    public static final int UNSYNCED = 1;
    /** Removed here, the removal not yet sent. */
    public static final int BOOKMARKED = 2;

    private BookmarkSyncState() {
    }
}
