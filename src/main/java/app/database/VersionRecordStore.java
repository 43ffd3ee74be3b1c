/*
 * Ties every read and write of one content provider table to the version string given at
 * construction, by matching or stamping the _version column. Each method is a single
 * ContentResolver call, and the cursors from the query methods are left to the caller to close.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

import app.database2.VersionRecordContract;

/**
 * Reads and updates rows stored under a version marker.
 */
public final class VersionRecordStore {

    /**
     * A zero-length array for toArray, which then allocates an array of the list's size.
     */
    public static final ContentValues[] EMPTY_VALUES = new ContentValues[0];

    public final ContentResolver resolver;

    public final String version;

    public VersionRecordStore(Context context, String version) {
        this.resolver = context.getContentResolver();
        this.version = version;
    }

    public void deleteVersion() {
        resolver.delete(
                VersionRecordContract.CONTENT_URI,
                "_version = ?",
                new String[]{version}
        );
    }

    /**
     * Stamps each ContentValues with the version before inserting, which changes the caller's
     * objects. An empty list is passed on as an empty array, and the count reported by bulkInsert
     * is returned.
     */
    public int insertAll(List<ContentValues> values) {
        for (ContentValues value : values) {
            value.put("_version", version);
        }
        return resolver.bulkInsert(VersionRecordContract.CONTENT_URI, values.toArray(EMPTY_VALUES));
    }

    public Cursor queryAll(String[] projection) {
        return resolver.query(
                VersionRecordContract.CONTENT_URI,
                projection,
                "_version = ?",
                new String[]{version},
                null
        );
    }

    /**
     * Returns all columns, highest rating first; equal ratings are ordered by newest post_date.
     */
    public Cursor queryRanked() {
        return resolver.query(
                VersionRecordContract.CONTENT_URI,
                null,
                "_version = ? ",
                new String[]{version},
                "rating DESC, post_date DESC"
        );
    }

    /**
     * Stores the flag as 1 or 0. Both _id and version must match, so a row of another version is
     * left alone and the returned count is 0.
     */
    public int setReplyOpened(int rowId, boolean opened) {
        ContentValues values = new ContentValues(1);
        values.put("reply_opened", opened ? 1 : 0);
        return resolver.update(
                VersionRecordContract.CONTENT_URI,
                values,
                "_id = ? AND _version = ?",
                new String[]{String.valueOf(rowId), version}
        );
    }
}
