package sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import net.brisavik.android.auth.BookmarkSyncService;

/**
 * Which member the local bookmarks were last synced for. When a different member id is saved, a
 * full sync is required (the caller then clears the last sync time before syncing).
 */
public final class BookmarkSyncPrefs {
    private static final String PREFS = "bookmark_sync_state";
    private static final String KEY_CAP_ID = "cap_member_id";
    private static final String KEY_SYNC_REQUIRED = "sync_required";

    private BookmarkSyncPrefs() {
    }

    /**
     * Stores the member id; the sync is required when it differs from the one stored before
     * (including the first one stored).
     */
    public static void saveCapId(String capMemberId, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String previous = prefs.getString(KEY_CAP_ID, null);
        prefs.edit()
                .putString(KEY_CAP_ID, capMemberId)
                .putBoolean(KEY_SYNC_REQUIRED, !TextUtils.equals(previous, capMemberId))
                .apply();
    }

    public static boolean isSyncRequired(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SYNC_REQUIRED, false);
    }

    /**
     * Forgets the member and the last sync time, so the next sync starts over.
     */
    public static void clearSyncState(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
        BookmarkSyncService.updateLastSyncDate(context, 0);
    }
}
