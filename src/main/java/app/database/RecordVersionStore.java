/*
 * Keeps rows of RecordVersionContract scoped to one version string. Inserts stamp _version on each
 * row, and the delete and every query filter on that version. The query methods return open
 * cursors that the caller must close.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

import app.database2.RecordVersionContract;

public final class RecordVersionStore {
    public static final ContentValues[] EMPTY_VALUES = {};

    public final ContentResolver resolver;
    public final String version;

    public RecordVersionStore(Context context, String version) {
        this.resolver = context.getContentResolver();
        this.version = version;
    }

    public void deleteAll() {
        resolver.delete(
                RecordVersionContract.CONTENT_URI,
                "_version = ?",
                new String[] { version }
        );
    }

    /**
     * Sets _version on each passed row in place, then inserts them in one batch and returns the
     * count.
     */
    public int insertAll(List<ContentValues> valuesList) {
        for (ContentValues values : valuesList) {
            values.put("_version", version);
        }

        return resolver.bulkInsert(
                RecordVersionContract.CONTENT_URI,
                valuesList.toArray(EMPTY_VALUES)
        );
    }

    /**
     * Returns the caller's chosen columns for this version's rows, in provider order.
     */
    public Cursor query(String[] columns) {
        return resolver.query(
                RecordVersionContract.CONTENT_URI,
                columns,
                "_version = ?",
                new String[] { version },
                null
        );
    }

    /**
     * The LIMIT rides on the sort string, so this returns at most three rows of this version:
     * those with the lowest _id.
     */
    public Cursor queryRecent() {
        return resolver.query(
                RecordVersionContract.CONTENT_URI,
                null,
                "_version = ?",
                new String[] { version },
                "_id asc limit 3"
        );
    }

    /** The rows (all columns) of one plan in this version. */
    public Cursor queryByPlanCode(String planCode) {
        return resolver.query(
                RecordVersionContract.CONTENT_URI,
                null,
                "_version = ? AND plan_code = ?",
                new String[] { version, planCode },
                null
        );
    }
}
