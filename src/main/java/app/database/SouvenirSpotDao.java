/*
 * Manages souvenir-to-spot rows in the SouvenirSpotContract table: it can clear them all,
 * bulk-insert rows, and fetch the spots for one souvenir id in ascending seq_no order. Inserts
 * only add rows, so replacing the data means calling clear before insertAll.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;

import java.util.List;

import contract.SouvenirSpotContract;

/**
 * お土産スポットデータにアクセスします
 */
public final class SouvenirSpotDao {

    /** 取得用カラム */
    public static final String[] columns = {
            "_id",
            "souvenir_id",
            "spot_id",
            "seq_no"
    };

    public final ContentResolver resolver;

    public SouvenirSpotDao(@NonNull Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * すべてのデータを削除します
     */
    public void clear() {
        resolver.delete(SouvenirSpotContract.CONTENT_URI, null, null);
    }

    /**
     * 一括保存します
     *
     * @param values お土産スポットデータリスト
     */
    public void insertAll(@NonNull List<ContentValues> values) {
        // The insert count from bulkInsert is not returned to the caller.
        resolver.bulkInsert(SouvenirSpotContract.CONTENT_URI, values.toArray(EMPTY_VALUES));
    }

    /**
     * お土産IDをキーにデータを取得します
     *
     * @param souvenirId お土産ID
     * @return 該当データ
     */
    public Cursor queryBySouvenirId(@NonNull String souvenirId) {
        // Ordering by seq_no gives the spots in their stored sequence. The caller must close the
        // Cursor.
        return resolver.query(
                SouvenirSpotContract.CONTENT_URI,
                columns,
                "souvenir_id = ?",
                new String[]{ souvenirId },
                "seq_no ASC ");
    }

    /** toArray用の空配列 */
    public static final ContentValues[] EMPTY_VALUES = new ContentValues[]{};
}
