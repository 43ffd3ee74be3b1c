/*
 * Looks up hot-spring area rows at OnsenAreaContract.CONTENT_URI by area code or prefecture code,
 * and bulk-loads new rows. The three find methods share one shape: reject an empty code, query,
 * read one column from the first row, and close the cursor in finally. Two of them go through
 * queryByOnsenAreaCode, while findLargeAreaCode projects only large_area_code.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

import app.database2.OnsenAreaContract;

/**
 * 温泉エリア情報へのアクセスクラス
 */
public final class OnsenAreaDao {

    /**
     * Zero-length array handed to toArray so that it allocates a ContentValues array of the list's
     * exact size.
     */
    public static final ContentValues[] EMPTY_VALUES = {};

    /**
     * Projection shared by both query methods; large_area_code is not in it, so findLargeAreaCode
     * uses its own.
     */
    public static final String[] AREA_COLUMNS = {
            "_id",
            "onsen_area_code",
            "onsen_area_name",
            "onsen_area_kana",
            "picture_url",
            "caption",
            "prefecture_code"};

    public final ContentResolver resolver;

    public OnsenAreaDao(final Context context) {
        resolver = context.getContentResolver();
    }

    public String findLargeAreaCode(String id) {
        // Null or zero-length codes return null without querying.
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        Cursor cursor = resolver.query(OnsenAreaContract.CONTENT_URI,
                new String[]{"large_area_code"},
                "onsen_area_code = ?", new String[]{id},
                null
        );

        try {
            // Only the first matching row is read; with no match the result is null, and finally
            // still closes the cursor.
            if (!cursor.moveToNext()) {
                return null;
            }

            return cursor.getString(cursor.getColumnIndex("large_area_code"));
        } finally {
            cursor.close();
        }
    }

    public String findOnsenAreaName(String columnId) {
        if (TextUtils.isEmpty(columnId)) {
            return null;
        }

        Cursor cursor = queryByOnsenAreaCode(columnId);

        try {
            if (!cursor.moveToNext()) {
                return null;
            }

            return cursor.getString(cursor.getColumnIndex("onsen_area_name"));
        } finally {
            cursor.close();
        }
    }

    public String findPrefectureCode(String onsenAreaCode) {
        if (TextUtils.isEmpty(onsenAreaCode)) {
            return null;
        }

        Cursor cursor = queryByOnsenAreaCode(onsenAreaCode);

        try {
            if (!cursor.moveToNext()) {
                return null;
            }

            return cursor.getString(cursor.getColumnIndex("prefecture_code"));
        } finally {
            cursor.close();
        }
    }

    public int insertAll(final ArrayList<ContentValues> contentValues) {
        return resolver.bulkInsert(OnsenAreaContract.CONTENT_URI, contentValues.toArray(EMPTY_VALUES));
    }

    /**
     * Callers own the returned cursor and must close it.
     */
    public final Cursor queryByOnsenAreaCode(String id) {
        return resolver.query(OnsenAreaContract.CONTENT_URI,
                AREA_COLUMNS,
                "onsen_area_code = ?", new String[]{id},
                null
        );
    }

    public Cursor queryByPrefectureCode(String id) {
        return resolver.query(OnsenAreaContract.CONTENT_URI,
                AREA_COLUMNS,
                "prefecture_code = ?", new String[]{id},
                null
        );
    }
}
