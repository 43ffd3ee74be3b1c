/*
 * Keeps file-info rows through FileInfoContract.CONTENT_URI, partitioned by the version field.
 * Every insert stamps that version into _version, and every delete, query and aggregate filters on
 * it. Because version is public and not final, reassigning it sends all later calls to another
 * partition. count, latestDate and earliestDate run SQL aggregates and return 0 when the cursor
 * has no row.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

import app.database2.FileInfoContract;

public final class FileInfoDao {

    public static final ContentValues[] EMPTY_VALUES = new ContentValues[0];

    public final ContentResolver resolver;
    public String version;

    public void deleteAll() {
        resolver.delete(FileInfoContract.CONTENT_URI, "_version = ?", new String[]{version});
    }

    /**
     * Removes only the rows for this file number within the current version.
     */
    public void deleteByFileNo(int fileNo) {
        resolver.delete(FileInfoContract.CONTENT_URI,
                "file_no = ? and _version = ?",
                new String[]{String.valueOf(fileNo), version});
    }

    /**
     * Adds _version to each caller-supplied ContentValues in place, so the caller's objects are
     * changed. Returns the count reported by bulkInsert.
     */
    public int insertAll(List<ContentValues> values) {
        for (ContentValues it : values) {
            it.put("_version", version);
        }
        return resolver.bulkInsert(FileInfoContract.CONTENT_URI, values.toArray(EMPTY_VALUES));
    }

    public Cursor getAll() {
        return resolver.query(FileInfoContract.CONTENT_URI, null, "_version = ?", new String[]{version}, null);
    }

    // Number of rows stored for this version
    public int count() {
        // count(date) skips rows whose date is null, so the result counts the rows in this version
        // that have a date set.
        Cursor cur = resolver.query(FileInfoContract.CONTENT_URI, new String[]{"count(date)"}, "_version = ?", new String[]{version}, null);
        try {
            if (!cur.moveToNext()) {
                return 0;
            }
            return cur.getInt(0);
        } finally {
            cur.close();
        }
    }


    /**
     * Newest date among rows with this file number and version, read from a max(date) aggregate in
     * column 0.
     */
    public long latestDate(int fileNo) {
        Cursor cur = resolver.query(FileInfoContract.CONTENT_URI,
                new String[]{"max(date)"},
                "file_no = ? and _version = ?",
                new String[]{String.valueOf(fileNo), version}, null);
        try {
            if (!cur.moveToNext()) {
                return 0;
            }

            return cur.getLong(0);
        } finally {
            cur.close();
        }
    }

    /**
     * Mirror of latestDate, using min(date) to get the oldest date for the file number.
     */
    public long earliestDate(int fileNo) {
        Cursor cur = resolver.query(FileInfoContract.CONTENT_URI,
                new String[]{"min(date)"},
                "file_no = ? and _version = ?",
                new String[]{String.valueOf(fileNo), version}, null);
        try {
            if (!cur.moveToNext()) {
                return 0;
            }

            return cur.getLong(0);
        } finally {
            cur.close();
        }
    }

    public FileInfoDao(Context context, String version) {
        this.resolver = context.getContentResolver();
        this.version = version;
    }
}
