package provider;

import android.net.Uri;

import app.database2.BookmarkSyncState;

/**
 * URIs of JalanProvider for hotel_bookmark: the table itself and the view joined with the area
 * tables; sync_state values as selection arguments.
 */
public final class HotelBookmarkContract {

    public static final Uri BOOKMARK_TABLE_URI = Uri.parse("content://net.brisavik.android/hotel_bookmarks");
    public static final Uri BOOKMARK_VIEW_URI = Uri.parse("content://net.brisavik.android/hotel_bookmarks_join");

    public static final String SYNC_STATE_PENDING = String.valueOf(BookmarkSyncState.UNSYNCED);
    public static final String SYNC_STATE_DONE = String.valueOf(BookmarkSyncState.BOOKMARKED);

    private HotelBookmarkContract() {
    }
}
