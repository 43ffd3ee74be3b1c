/*
 * Reads train station rows from the TrainStationContract table. It returns the prefecture code of
 * one station, and a Cursor of every station in a main train area, including their x and y
 * coordinates.
 */
package app.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import contract.TrainStationContract;

/**
 * 駅データ関連の処理を提供します
 */
public final class TrainStationDao {

    public final ContentResolver resolver;

    public static final String[] columns = {
            "_id",
            "prefecture_code",
            "train_station_code",
            "train_station_name",
            "train_station_kana_name",
            "x",
            "y"
    };

    public TrainStationDao(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * 指定した駅コードに該当する駅データの県コードを取得します
     *
     * @param trainStationCode 駅コード
     * @return 該当した時は取得した県コードを、該当しない場合は nullを返します
     */
    public String getPrefectureCode(String trainStationCode) {
        // A null or empty station code returns null without a query.
        if (TextUtils.isEmpty(trainStationCode)) {
            return null;
        }
        String result = null;
        try (Cursor cursor = resolver.query(
                TrainStationContract.CONTENT_URI,
                new String[]{ "prefecture_code" },
                "train_station_code = ?",
                new String[]{ trainStationCode },
                null)) {
            // Only the first match is read before the break; if there are no rows, result stays
            // null.
            while (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex("prefecture_code"));
                break;
            }
        }
        return result;
    }

    /**
     * Filters on main_train_area_code, which is not among the projected columns, so the returned
     * rows do not include the area code itself. There is no sort order, and the caller must close
     * the Cursor.
     */
    public Cursor queryByMainTrainAreaCode(String mainTrainAreaCode) {
        return resolver.query(
                TrainStationContract.CONTENT_URI,
                columns,
                "main_train_area_code = ?",
                new String[]{ mainTrainAreaCode },
                null);
    }
}
