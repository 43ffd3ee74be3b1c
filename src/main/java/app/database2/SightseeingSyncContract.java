package app.database2;

import android.net.Uri;

/**
 * URI of JalanProvider for sightseeing_wanna_go, the want-to-go list the screens mark and show (an
 * empty bulk insert copies the finished sync's sync_sightseeing_wanna_go into it), and the values of
 * the sightseeing_sync_state column, which the screens name by their own words.
 */
public final class SightseeingSyncContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/sightseeing_wanna_go");

    /** Known to the server. */
    public static final String SYNC_STATE_SYNCED = "0";
    public static final String SYNC_STATE_VALUE = SYNC_STATE_SYNCED;
    public static final String STATE_SYNCED = SYNC_STATE_SYNCED;
    public static final String STATE_VISITED = SYNC_STATE_SYNCED;
    public static final String VISITED = SYNC_STATE_SYNCED;

    /** Added here, not yet sent. */
    public static final String SYNC_STATE_UPDATED = "1";
    public static final String STATE_ADDED = SYNC_STATE_UPDATED;
    public static final String WANNA_GO = SYNC_STATE_UPDATED;
    public static final String CATEGORY_TYPE_FIRST = SYNC_STATE_UPDATED;

    /** Removed here, the removal not yet sent. */
    public static final String SYNC_STATE_DELETED = "2";
    public static final String STATE_REMOVED = SYNC_STATE_DELETED;
    public static final String STATE_DELETED = SYNC_STATE_DELETED;
    public static final String NONE = SYNC_STATE_DELETED;
    public static final String CATEGORY_TYPE_SECOND = SYNC_STATE_DELETED;

    private SightseeingSyncContract() {
    }
}
