package sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Which member the bookmarks were last synced for. Storing a member id other than the stored one
 * (another member, or the first log-in) raises the sync-required flag, so that the next bookmark
 * sync starts over from the beginning; clearSyncState lowers it when that sync starts.
 */
public final class BookmarkSyncPrefs {

    private static final String PREFS_NAME = "bookmark_sync_member";
    private static final String KEY_CAP_ID = "cap_id";
    private static final String KEY_SYNC_REQUIRED = "sync_required";

    private BookmarkSyncPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveCapId(String capMemberId, Context context) {
        SharedPreferences prefs = prefs(context);
        String stored = prefs.getString(KEY_CAP_ID, null);
        SharedPreferences.Editor editor = prefs.edit().putString(KEY_CAP_ID, capMemberId);
        if (!TextUtils.equals(stored, capMemberId)) {
            editor.putBoolean(KEY_SYNC_REQUIRED, true);
        }
        editor.apply();
    }

    public static boolean isSyncRequired(Context context) {
        return prefs(context).getBoolean(KEY_SYNC_REQUIRED, false);
    }

    public static void clearSyncState(Context context) {
        prefs(context).edit().putBoolean(KEY_SYNC_REQUIRED, false).apply();
    }
}
