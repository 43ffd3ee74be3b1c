/*
 * Reads and writes prefecture rows of LargeAreaContract, looking up a name, a region code or a
 * name-table column one row at a time. Each lookup returns null for an empty argument, a null
 * cursor or no match, and reads only the first row. Every method but createLoader uses the
 * resolver taken at construction. createLoader needs the weakly held Context and returns null once
 * it has been collected.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.database2.LargeAreaContract;

public final class PrefectureLookup {
    public static final ContentValues[] EMPTY_VALUES = {};
    public static final String[] NAME_COLUMNS = {
            "prefecture_name"
    };

    public final WeakReference<Context> contextRef;
    public final ContentResolver resolver;

    public PrefectureLookup(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.resolver = context.getContentResolver();
    }

    /**
     * Uses a null projection, so the name URI returns all of its columns, and reads index 1 of the
     * first row. What that index holds depends on the provider's column order.
     */
    @Nullable
    public String getRowByName(@Nullable String prefectureName) {
        if (TextUtils.isEmpty(prefectureName)) {
            return null;
        }

        try (Cursor cursor = resolver.query(
                LargeAreaContract.PREFECTURE_NAME_URI,
                null,
                "prefecture_name = ?",
                new String[]{ prefectureName },
                null)
        ) {
            if (cursor == null || !cursor.moveToNext()) {
                return null;
            } else {
                return cursor.getString(1);
            }
        }
    }

    /**
     * Reads prefecture_name from the first row through the single-column NAME_COLUMNS projection.
     */
    @Nullable
    public String getNameByCode(@Nullable String prefectureCode) {
        if (TextUtils.isEmpty(prefectureCode)) {
            return null;
        }

        try (Cursor cursor = resolver.query(
                LargeAreaContract.CONTENT_URI,
                NAME_COLUMNS,
                "prefecture_code = ?",
                new String[]{ prefectureCode },
                null)
        ) {
            if (cursor == null || !cursor.moveToNext()) {
                return null;
            } else {
                return cursor.getString(0);
            }
        }
    }

    /**
     * Reads region_code from the first row matching the prefecture code.
     */
    @Nullable
    public String getRegionCode(@Nullable String prefectureCode) {
        if (TextUtils.isEmpty(prefectureCode)) {
            return null;
        }

        try (Cursor cursor = resolver.query(
                LargeAreaContract.CONTENT_URI,
                new String[] { "region_code" },
                "prefecture_code = ?",
                new String[]{ prefectureCode },
                null)
        ) {
            if (cursor == null || !cursor.moveToNext()) {
                return null;
            } else {
                return cursor.getString(0);
            }
        }
    }

    /**
     * Inserts the given rows unchanged in one batch and returns the count.
     */
    public int insertAll(ArrayList<ContentValues> contentValuesList) {
        return resolver.bulkInsert(
                LargeAreaContract.CONTENT_URI,
                contentValuesList.toArray(EMPTY_VALUES)
        );
    }

    /**
     * Returns every row and column of the name URI, unsorted; the caller closes the cursor.
     */
    public Cursor queryAll() {
        return resolver.query(
                LargeAreaContract.PREFECTURE_NAME_URI,
                null,
                null,
                null,
                null
        );
    }

    /**
     * Passes the query string as the raw selection with no bind arguments, so any values must
     * already be written into it. A null query passes no selection.
     */
    @Nullable
    public Loader<Cursor> createLoader(@Nullable String query) {
        final Context context = contextRef.get();

        if (context != null) {
            return new CursorLoader(
                    context,
                    LargeAreaContract.PREFECTURE_NAME_URI,
                    null,
                    query,
                    null,
                    null
            );
        } else {
            return null;
        }
    }
}
