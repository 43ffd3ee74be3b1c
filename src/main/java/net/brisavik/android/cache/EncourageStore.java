/*
 * Wraps two content-provider queries. Each returned cursor may be null, as ContentResolver.query
 * allows, and is the caller's to close.
 */
package net.brisavik.android.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the member-registration prompt from the main provider: the prompts (id, title_url) and the
 * pages of one prompt (content_url).
 */
public class EncourageStore {

    public static final Uri ENCOURAGE_URI = Uri.parse("content://net.brisavik.android/encourage_registration");
    public static final Uri CONTENTS_URI = Uri.parse("content://net.brisavik.android/encourage_registration_contents");

    private final ContentResolver contentResolver;

    public EncourageStore(Context context) {
        contentResolver = context.getContentResolver();
    }

    public Cursor queryEncourages() {
        // Rows come sorted by _id.
        return contentResolver.query(ENCOURAGE_URI, new String[]{"_id", "id", "title_url"}, null, null, "_id");
    }

    public Cursor queryContents(String encourageId) {
        // The id is bound as a selection argument rather than spliced into the SQL, so any string
        // is matched literally. Only that prompt's pages are returned, ordered by _id.
        return contentResolver.query(CONTENTS_URI, new String[]{"_id", "id", "content_url"},
                "id = ?", new String[]{encourageId}, "_id");
    }
}
