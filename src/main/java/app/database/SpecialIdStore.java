/*
 * Looks up rows of SpecialIdContract by special_id. It either tests whether a given special_id and
 * ssc pair exists, or returns every row for a special_id through the shared COLUMNS projection.
 */
package app.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import app.database2.SpecialIdContract;

public final class SpecialIdStore {
    public static final String[] COLUMNS = {
            "_id",
            "special_id",
            "section_name",
            "item_name",
            "ssc",
            "prefecture_code"
    };

    public final ContentResolver resolver;

    public SpecialIdStore(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * True when at least one row matches both values. A null cursor counts as no match, and the
     * cursor is closed on return.
     */
    public boolean exists(String specialId, String ssc) {
        try (Cursor cursor = resolver.query(
                SpecialIdContract.CONTENT_URI,
                COLUMNS,
                "special_id = ? AND ssc = ?",
                new String[] { specialId, ssc },
                null)
        ) {
            if (cursor != null) {
                return cursor.getCount() > 0;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns an open cursor for the id; the caller must close it.
     */
    public Cursor query(String specialId) {
        return resolver.query(
                SpecialIdContract.CONTENT_URI,
                COLUMNS,
                "special_id = ?",
                new String[] { specialId },
                null
        );
    }
}
