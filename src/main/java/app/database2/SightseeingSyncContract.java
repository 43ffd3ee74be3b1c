package app.database2;

import android.net.Uri;

/**
 * URI of JalanProvider for sightseeing_wanna_go, the want-to-go list the screens mark and show (an
 * empty bulk insert copies the finished sync's sync_sightseeing_wanna_go into it), and the values of
 * the sightseeing_sync_state column, which the screens name by their own words. The screens show a
 * row as want-to-go while its state is not SYNC_STATE_SYNCED (SightseeingEventDao's "unsynced" rows).
 */
public final class SightseeingSyncContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/sightseeing_wanna_go");

    /**
     * Removed here, the removal not yet sent: hidden from the screens; a sync removes it on the server
     * (or keeps it, known to the server, where the server's registration is the newer).
     */
    public static final String SYNC_STATE_SYNCED = "0";
    public static final String STATE_REMOVED = SYNC_STATE_SYNCED;
    public static final String STATE_DELETED = SYNC_STATE_SYNCED;
    public static final String VISITED = SYNC_STATE_SYNCED;
    public static final String CATEGORY_TYPE_FIRST = SYNC_STATE_SYNCED;

    /** Want-to-go, known to the server. */
    public static final String SYNC_STATE_UPDATED = "1";
    public static final String STATE_SYNCED = SYNC_STATE_UPDATED;
    public static final String STATE_VISITED = SYNC_STATE_UPDATED;
    public static final String NONE = SYNC_STATE_UPDATED;

    /** Want-to-go, added here and not yet sent: a sync adds it on the server. */
    public static final String SYNC_STATE_DELETED = "2";
    public static final String SYNC_STATE_VALUE = SYNC_STATE_DELETED;
    public static final String STATE_ADDED = SYNC_STATE_DELETED;
    public static final String WANNA_GO = SYNC_STATE_DELETED;
    public static final String CATEGORY_TYPE_SECOND = SYNC_STATE_DELETED;

    private SightseeingSyncContract() {
    }
}
