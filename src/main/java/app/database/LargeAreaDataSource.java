/*
 * Read-only lookups against the large-area table through a ContentResolver captured at
 * construction. They return the name or prefecture code for one large-area code, and cursors of
 * the large areas under a prefecture, with or without those whose name ends in 全域. Single-value
 * lookups read the first matching row and close their cursor; the methods that return a cursor
 * leave closing it to the caller.
 */
package app.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.database2.LargeAreaTable;

public final class LargeAreaDataSource {
    /**
     * Single-column projection for getLargeAreaName.
     */
    public static final String[] NAME_PROJECTION = new String[]{"large_area_name"};

    /**
     * Single-column projection for getPrefectureCode.
     */
    public static final String[] CODE_PROJECTION = new String[]{"prefecture_code"};

    /**
     * Columns for the list cursors; it includes _id, which Android's CursorAdapter needs.
     */
    public static final String[] AREA_PROJECTION =
            new String[]{"_id", "large_area_code", "large_area_name", "large_area_kana", "prefecture_code"};

    /**
     * Taken from the Context once, so this object keeps only the resolver and not the Context.
     */
    public final ContentResolver resolver;

    public LargeAreaDataSource(final Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * 大地域コードに該当する大地域名を返す。
     *
     * @param code 大地域コード。
     * @return 大地域コードに該当する大地域名。見つからなければ  {@code null}。
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    @Nullable
    public String getLargeAreaName(@Nullable final String code) {
        // A null or empty code returns null without a query.
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        final Cursor cursor = resolver.query(LargeAreaTable.CONTENT_URI, NAME_PROJECTION, "large_area_code = ?", new String[]{code}, null);
        if (cursor != null) {
            try {
                // moveToNext on a fresh cursor moves to the first row, so only the first match is
                // read, and the finally block closes the cursor even when the return inside the
                // try is taken.
                if (cursor.moveToNext()) {
                    return cursor.getString(cursor.getColumnIndex("large_area_name"));
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 大地域コードに該当する都道府県コードを返す。
     *
     * @param code 大地域コード。
     * @return 都道府県コード。見つからなければ {@code null}。
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    @Nullable
    public String getPrefectureCode(@Nullable final String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        final Cursor cursor = resolver.query(LargeAreaTable.CONTENT_URI, CODE_PROJECTION, "large_area_code = ?", new String[]{code}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    return cursor.getString(cursor.getColumnIndex("prefecture_code"));
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 指定した都道府県コードに紐づく大地域一覧を、名前が「全域」で終わるものを除いて返す。
     *
     * @param prefectureCode 都道府県コード。
     * @return 都道府県に紐づく大地域一覧。
     */
    public Cursor queryPrefectureAreas(final String prefectureCode) {
        // The second argument is a LIKE pattern whose leading % matches any prefix, so names
        // ending in 全域 are excluded.
        return resolver.query(
                LargeAreaTable.CONTENT_URI,
                AREA_PROJECTION,
                "prefecture_code = ? AND large_area_name NOT LIKE ?",
                new String[]{prefectureCode, "%全域"},
                null);
    }

    /**
     * 指定した都道府県コードに紐づく大地域一覧を返す。
     *
     * @param prefectureCode 都道府県コード。
     * @return 都道府県に紐づく大地域一覧。
     */
    public Cursor queryAreasByPrefecture(final String prefectureCode) {
        // Same query without the name filter, so entries ending in 全域 are included.
        return resolver.query(
                LargeAreaTable.CONTENT_URI,
                AREA_PROJECTION,
                "prefecture_code = ?",
                new String[]{prefectureCode},
                null);
    }
}
