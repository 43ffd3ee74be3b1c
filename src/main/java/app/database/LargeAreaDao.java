/*
 * Resolves city codes against area data served by AreaContract. It returns a city's large-area
 * code, the city's name, whether any large-area row exists for the city, and a raw Cursor of those
 * rows. Every lookup binds city_code as a selection argument and reads through the ContentResolver
 * captured at construction.
 */
package app.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import contract.AreaContract;

/**
 * 広域コードデータにアクセスします
 */
public final class LargeAreaDao {

    /** DB永続化用カラム */
    public static final String[] columns = {
            "_id",
            "large_area_code",
            "large_area_name",
            "large_area_kana"
    };

    public final ContentResolver resolver;

    public LargeAreaDao(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * 市通番から大エリア通番を取得します
     *
     * @param cityCode 市通番
     * @return 大エリア通番
     */
    public String getLargeAreaCode(String cityCode) {
        if (TextUtils.isEmpty(cityCode)) {
            return null;
        }
        // Only the first matching row's large_area_code is returned, since the loop body returns
        // at once. With no rows the method returns null.
        try (Cursor cursor = resolver.query(AreaContract.LARGE_AREA_URI, columns,
                "city_code = ?",
                new String[]{cityCode},
                null)) {
            while (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("large_area_code"));
            }
        }
        return null;
    }

    /**
     * 市通番から市名称を取得します
     *
     * @param cityCode 市通番
     * @return 市名称
     */
    public String getCityName(String cityCode) {
        // Unlike getLargeAreaCode and hasCity, this method does not screen out an empty code; the
        // code goes to the provider as given.
        try (Cursor cursor = resolver.query(AreaContract.CITY_NAME_URI,
                new String[] {"city_name"},
                "city_code = ?",
                new String[]{cityCode},
                null)) {
            while (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("city_name"));
            }
        }
        return null;
    }

    /**
     * 市通番からデータが存在するか返します
     *
     * @param cityCode 市通番
     * @return 取得できたらtrue
     */
    public boolean hasCity(String cityCode) {
        if (TextUtils.isEmpty(cityCode)) {
            return false;
        }
        // This counts rows in the large-area table, not the city-name table, so a city with a name
        // but no large-area row reports false.
        try (Cursor cursor = resolver.query(AreaContract.LARGE_AREA_URI, columns,
                "city_code = ?",
                new String[]{cityCode},
                null)) {
            return cursor.getCount() > 0;
        }
    }

    /**
     * 市通番からデータを取得します
     *
     * @param cityCode 市通番
     * @return 該当データ
     */
    public Cursor queryByCityCode(String cityCode) {
        return resolver.query(
                AreaContract.LARGE_AREA_URI,
                columns,
                "city_code = ?",
                new String[]{cityCode },
                null);
    }
}
