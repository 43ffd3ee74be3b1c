/*
 * Manages the souvenir table at SouvenirContract: it can clear it, bulk-insert into it, and query
 * by prefecture, by prefecture and large area, by souvenir id, and for other souvenirs in a
 * prefecture. Every query except the id lookup drops rows whose del_flg is 1, and all four queries
 * sort by order_no ascending. Each returned Cursor belongs to the caller, who must close it.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;

import java.util.List;

import contract.SouvenirContract;

/**
 * お土産データにアクセスします
 */
public final class SouvenirDao {

    /** DB永続化用カラム */
    public static final String[] columns = {
            "_id",
            "souvenir_id",
            "souvenir_name",
            "outline",
            "prefecture_code",
            "large_area_code",
            "order_no",
            "disp_kbn",
            "del_flg"
    };

    public final ContentResolver resolver;

    public SouvenirDao(@NonNull Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * すべてのデータを削除します
     */
    public void clear() {
        resolver.delete(SouvenirContract.CONTENT_URI, null, null);
    }

    /**
     * 一括保存します
     *
     * @param values お土産データリスト
     */
    public void insertAll(@NonNull List<ContentValues> values) {
        // EMPTY_VALUES serves only as the array type for toArray, and the count from bulkInsert is
        // discarded.
        resolver.bulkInsert(SouvenirContract.CONTENT_URI, values.toArray(EMPTY_VALUES));
    }

    /**
     * 指定した県とエリアに該当するデータを取得します<br>
     * エリア指定はNULL指定のデータもあるので、両方の条件を混ぜて返却します
     *
     * @param prefectureCode 県コード
     * @param largeAreaCode エリアコード
     */
    public Cursor queryByPrefectureAndArea(@NonNull String prefectureCode, @NonNull String largeAreaCode) {
        // Rows with a NULL large_area_code match any area code in the prefecture. Under SQL
        // comparison rules, del_flg != ? also leaves out rows whose del_flg is NULL.
        return resolver.query(
                SouvenirContract.CONTENT_URI,
                columns,
                "prefecture_code = ? AND " +
                "( large_area_code = ? OR large_area_code IS NULL ) AND " +
                        "del_flg != ?",
                new String[]{ prefectureCode, largeAreaCode, "1" },
                "order_no ASC ");
    }

    /**
     * 指定した県に該当するデータを取得します
     *
     * @param prefectureCode 県コード
     * @return カーソル
     */
    public Cursor queryByPrefecture(@NonNull String prefectureCode) {
        return resolver.query(
                SouvenirContract.CONTENT_URI,
                columns,
                "prefecture_code = ? AND " +
                        "del_flg != ?",
                new String[]{ prefectureCode, "1" },
                "order_no ASC ");
    }

    /**
     * 県が一致、お土産IDが一致しないデータを10件まで取得します
     * @param prefectureCode 県コード
     * @param souvenirId お土産ID
     * @return 該当データ
     */
    public Cursor queryOtherSouvenirs(@NonNull String prefectureCode, @NonNull String souvenirId) {
        // The limit is appended to the sort-order text, so at most 10 rows come back: the first 10
        // by order_no.
        return resolver.query(
                SouvenirContract.CONTENT_URI,
                columns,
                "prefecture_code = ? AND " +
                "souvenir_id != ? AND " +
                "del_flg != ?",
                new String[]{prefectureCode, souvenirId, "1" },
                "order_no ASC LIMIT 10");
    }

    /**
     * お土産IDをキーにデータを取得します
     *
     * @param souvenirId お土産ID
     * @return 該当データ
     */
    public Cursor queryBySouvenirId(@NonNull String souvenirId) {
        // There is no del_flg filter here, so a souvenir flagged 1 is still found by its id.
        return resolver.query(
                SouvenirContract.CONTENT_URI,
                columns,
                "souvenir_id = ? ",
                new String[]{ souvenirId },
                "order_no ASC ");
    }
    /** toArray用の空配列 */
    public static final ContentValues[] EMPTY_VALUES = new ContentValues[]{};
}
