/*
 * Reads city master data from the provider behind CityContract: a city's name by city code,
 * whether a city code has rows, and a raw Cursor of those rows. Each method runs one query with
 * city_code bound as a selection argument, and all of them share the ContentResolver captured at
 * construction.
 */
package app.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import net.brisavik.android.abtest.AbTestAnnotation;

import contract.CityContract;

/**
 * 市区町村マスタデータにアクセスする。
 */
@AbTestAnnotation(targetVersion = "SMJALAN_21556")
public final class CityDao {

    /** DB永続化用カラム */
    public static final String[] columns = {
            "_id",
            "large_area_code",
            "large_area_name",
            "large_area_kana"
    };

    public final ContentResolver resolver;

    public CityDao(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * 市通番から市名称を取得します。
     *
     * @param cityCode 市通番
     * @return 市名称
     */
    public String getCityName(String cityCode) {
        try (Cursor cursor = resolver.query(CityContract.CITY_NAME_URI,
                new String[] { "city_name" },
                "city_code = ?",
                new String[] { cityCode },
                null)) {
            // The loop body returns on the first row, so only the first match's city_name is used.
            // With no rows the loop is skipped, the cursor is closed and null is returned.
            while (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("city_name"));
            }
        }
        return null;
    }

    /**
     * 市通番からデータが存在するか返します。
     *
     * @param cityCode 市通番
     * @return 取得できたらtrue
     */
    public boolean hasCity(String cityCode) {
        // A null or empty code returns false without running a query.
        if (TextUtils.isEmpty(cityCode)) {
            return false;
        }
        try (Cursor cursor = resolver.query(CityContract.CONTENT_URI, columns,
                "city_code = ?",
                new String[]{cityCode},
                null)) {
            return cursor.getCount() > 0;
        }
    }

    /**
     * 市通番からデータを取得します。
     *
     * @param cityCode 市通番
     * @return 該当データ
     */
    public Cursor queryByCityCode(String cityCode) {
        return resolver.query(
            CityContract.CONTENT_URI,
            columns,
            "city_code = ?",
            new String[] { cityCode },
            null);
    }
}
