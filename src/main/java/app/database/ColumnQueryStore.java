package app.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import app.database2.DatabaseContract;

/**
 * Queries rows using a single column filter.
 */
public final class ColumnQueryStore {

    public final ContentResolver resolver;

    public ColumnQueryStore(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Matches rows whose CATEGORY equals value exactly. The value is bound as a selection argument,
     * and no sort order is given.
     */
    public Cursor queryByColumn(String[] projection, String value) {
        return resolver.query(
                DatabaseContract.CONTENT_URI,
                projection,
                DatabaseContract.Columns.CATEGORY + " = ?",
                new String[]{value},
                null
        );
    }
}
