/*
 * Reads and adds hot-spring ranking rows at HotSpringsRankingUris.CONTENT_URI. Column names come
 * from the HotSpringsRankingColumn enum rather than literals. Each query method builds a "column =
 * ?" selection from one of those columns, binds the code as an argument, and returns the cursor
 * unsorted for the caller to read and close.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import net.brisavik.android.provider.HotSpringsRankingUris;
import net.brisavik.android.provider.HotSpringsRankingUris.HotSpringsRankingColumn;

/**
 * 温泉ランキング情報へのアクセスクラス
 */
public final class OnsenRankingDao {

    /**
     * Empty array used only as the toArray type hint, so a correctly sized array is allocated.
     */
    public static final ContentValues[] EMPTY_VALUES = {};

    /**
     * Fixed projection for every query here; its order sets the cursor's column order.
     */
    public static final String[] RANKING_COLUMNS = {
            HotSpringsRankingColumn.ID.getColumnName(),
            HotSpringsRankingColumn.KEY_ONSEN_CODE.getColumnName(),
            HotSpringsRankingColumn.RANKING.getColumnName(),
            HotSpringsRankingColumn.REGION_CODE.getColumnName(),
            HotSpringsRankingColumn.PREFECTURE_CODE.getColumnName(),
            HotSpringsRankingColumn.PREFECTURE_NAME.getColumnName(),
            HotSpringsRankingColumn.LARGE_ONSEN_CODE.getColumnName(),
            HotSpringsRankingColumn.LARGE_ONSEN_NAME.getColumnName()
    };

    public final ContentResolver resolver;

    /**
     * コンストラクタ
     */
    public OnsenRankingDao(final Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Only bulkInsert is called here; the return value is the resolver's inserted-row count.
     */
    public int updateDb(ArrayList<ContentValues> contentValues) {
        return resolver.bulkInsert(HotSpringsRankingUris.CONTENT_URI, contentValues.toArray(EMPTY_VALUES));
    }

    /**
     * Passes no sort order, so rows arrive in whatever order the provider returns them.
     */
    public Cursor queryByOnsenCode(String id) {
        return resolver.query(HotSpringsRankingUris.CONTENT_URI,
                RANKING_COLUMNS,
                HotSpringsRankingColumn.KEY_ONSEN_CODE.getColumnName() + " = ?", new String[]{id},
                null
        );
    }

    public Cursor queryByLargeOnsenCode(String id) {
        return resolver.query(HotSpringsRankingUris.CONTENT_URI,
                RANKING_COLUMNS,
                HotSpringsRankingColumn.LARGE_ONSEN_CODE.getColumnName() + " = ?", new String[]{id},
                null
        );
    }

    /**
     * Rows must match both the large onsen code and its name; neither argument alone is enough for
     * a match.
     */
    public Cursor queryByLargeOnsenCodeAndName(String code, String name) {
        return resolver.query(HotSpringsRankingUris.CONTENT_URI,
                RANKING_COLUMNS,
                HotSpringsRankingColumn.LARGE_ONSEN_CODE.getColumnName() + " = ? AND " + HotSpringsRankingColumn.LARGE_ONSEN_NAME.getColumnName() + " = ?", new String[]{code, name},
                null
        );
    }

    public Cursor queryByRegionCode(String id) {
        return resolver.query(HotSpringsRankingUris.CONTENT_URI,
                RANKING_COLUMNS,
                HotSpringsRankingColumn.REGION_CODE.getColumnName() + " = ?", new String[]{id},
                null
        );
    }

}
