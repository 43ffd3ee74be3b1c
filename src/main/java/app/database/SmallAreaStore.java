/*
 * Reads the small area table through RegionContract. From a small area code it finds the parent
 * large area code or the small area's name; from a large area code it returns the cursor of the
 * small areas under it. The two lookups use one-column projections and read column 0.
 */
package app.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.database2.RegionContract;

public final class SmallAreaStore {

    /**
     * Used only by queryByLargeAreaCode, whose caller reads the code and name columns from the
     * returned cursor.
     */
    private static final String[] PROJECTION = {
            "_id",
            "small_area_code",
            "small_area_name" };

    /**
     * One-column projections let the lookups read index 0 without resolving column names.
     */
    private static final String[] SMALL_NAME_PROJECTION = {
            "small_area_name" };

    private static final String[] LARGE_CODE_PROJECTION = {
            "large_area_code" };

    private final ContentResolver resolver;

    public SmallAreaStore(Context context) {
        resolver = context.getContentResolver();
    }


    public String findLargeAreaCode(String smallAreaCode) {
        // An empty code returns null without querying.
        if (TextUtils.isEmpty(smallAreaCode)) {
            return null;

        }
        String largeAreaCode;
        Cursor c = null;
        try {
            c = resolver.query(RegionContract.CONTENT_URI, LARGE_CODE_PROJECTION, "small_area_code = ?", new String[] {smallAreaCode}, null);
            // Only the first matching row is used; with no match the result is null. The cursor is
            // closed in finally.
            if (c.moveToNext()) {
                largeAreaCode = c.getString(0);
            } else {
                largeAreaCode = null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return largeAreaCode;
    }

    public String findSmallAreaName(String smallAreaCode) {
        if (TextUtils.isEmpty(smallAreaCode)) {
            return null;

        }
        String smallAreaName;
        Cursor c = null;
        try {
            c = resolver.query(RegionContract.CONTENT_URI, SMALL_NAME_PROJECTION, "small_area_code = ?", new String[] {smallAreaCode}, null);
            // Same single-row, index-0 read as findLargeAreaCode, but on the name column.
            if (c.moveToNext()) {
                smallAreaName = c.getString(0);
            } else {
                smallAreaName = null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return smallAreaName;
    }

    public Cursor queryByLargeAreaCode(String largeAreaCode) {
        // Returns the open cursor unfiltered beyond the large area code, and the caller must close
        // it.
        return resolver.query(RegionContract.CONTENT_URI, PROJECTION, "large_area_code = ?",
                new String[] {largeAreaCode}, null);
    }
}
