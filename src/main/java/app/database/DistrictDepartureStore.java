/*
 * Stores the mapping from districts to departure points through
 * DpContract.DpJrDistrictToDepartureInfo. insertDistrictDepartures flattens nested district
 * responses into one row per departure, tagging each row with its district's code and name. The
 * read side can find the first-ranked departure code of a district or build a CursorLoader of all
 * departures in a district. Each method reads the weakly held Context first and returns 0 or null
 * once it has been collected.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.model.DpJrDistrictToDepartureInfo;
import net.brisavik.android.provider.DpContract;
import net.brisavik.android.rest.DpJrDistrictToDepartureResponse;

/**
 * 地方-出発地マスタ関連のDB操作を担うストア。
 * Contextは弱参照で保持する。
 */
public class DistrictDepartureStore {

    /**
     * Held weakly so the store does not keep the Context alive. Each method checks it before use.
     */
    private final WeakReference<Context> contextRef;

    public DistrictDepartureStore(@NonNull Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * モデル群をDBに保存する。
     *
     * @param districts モデル群
     * @return 成功したレコード数
     */
    public int insertDistrictDepartures(@Nullable List<DpJrDistrictToDepartureResponse.DpJrDistrictToDeparture> districts) {
        Context context = contextRef.get();
        // A null list or a collected Context inserts nothing and returns 0.
        if (context == null || districts == null) {
            return 0;
        }
        List<ContentValues> values = new ArrayList<>();
        for (DpJrDistrictToDepartureResponse.DpJrDistrictToDeparture district : districts) {
            for (DpJrDistrictToDepartureInfo departure : district.departureList) {
                // Null entries inside a district's departure list are skipped rather than
                // inserted.
                if (departure == null) {
                    continue;
                }
                // The parent district's code and name are written onto the departure object
                // itself, so the caller's models are modified. For example, a district with code D
                // and departures [x, null, y] yields two rows, both tagged with D.
                departure.districtCode = district.districtCode;
                departure.districtName = district.districtName;
                values.add(DpContract.DpJrDistrictToDepartureInfo.createContentValues(departure));
            }
        }
        // The row count sent to the provider is the number of non-null departures across all
        // districts, not the number of districts.
        return context.getContentResolver().bulkInsert(
                DpContract.DpJrDistrictToDepartureInfo.CONTENT_URI,
                values.toArray(new ContentValues[values.size()]));
    }

    /**
     * すべてのレコードをDBから削除する。
     *
     * @return 削除したレコード数
     */
    public int deleteAll() {
        Context context = contextRef.get();
        if (context == null) {
            return 0;
        }
        // Null selection and arguments clear the whole table.
        return context.getContentResolver().delete(
                DpContract.DpJrDistrictToDepartureInfo.CONTENT_URI, null, null);
    }

    /**
     * 指定の地方に対応する、表示順1位の出発地コードを取得する。
     *
     * @param districtCode 地方コード
     * @return 出発地コード。該当するレコードが存在しない場合は{@code null}を返す。
     */
    @Nullable
    public String findFirstDepartureCode(@Nullable String districtCode) {
        Context context = contextRef.get();
        if (context == null || TextUtils.isEmpty(districtCode)) {
            return null;
        }
        final String[] projection = { "departure_code" };
        // display_order = 1 is literal SQL, so only a departure ranked first in its district can
        // match. Only the district code is bound.
        final String selection = "district_code = ? AND display_order = 1";
        final String[] selectionArgs = { districtCode };
        Cursor cursor = context.getContentResolver().query(
                DpContract.DpJrDistrictToDepartureInfo.CONTENT_URI, projection, selection, selectionArgs, null);
        String departureCode = null;
        if (cursor != null) {
            // The finally block closes the cursor even if reading the column throws.
            try {
                if (cursor.moveToFirst()) {
                    // Resolved by name. With this one-column projection the index is 0.
                    int columnIndex = cursor.getColumnIndex("departure_code");
                    departureCode = cursor.getString(columnIndex);
                }
            } finally {
                cursor.close();
            }
        }
        // Stays null when the query returns no cursor or no matching row.
        return departureCode;
    }

    /**
     * 指定の地方コードに対応した出発地リストの{@link Loader}を生成する。
     * <p>
     * Contextが解放済み、または地方コードが空の場合は{@code null}を返す。
     *
     * @param districtCode 地方コード
     * @return {@link Loader}、生成できない場合は{@code null}を返す。
     */
    @Nullable
    public Loader<Cursor> createLoader(@Nullable String districtCode) {
        Context context = contextRef.get();
        // A null or empty district code returns null instead of a loader.
        if (context == null || TextUtils.isEmpty(districtCode)) {
            return null;
        }
        final String PARAM_DC = "district_code = ?";
        // Loads every column of the departures whose district_code matches, in the provider's
        // order.
        return new CursorLoader(context, DpContract.DpJrDistrictToDepartureInfo.CONTENT_URI,
                DpContract.DpJrDistrictToDepartureInfo.ALL_COLUMNS, PARAM_DC,
                new String[]{districtCode}, null);
    }
}
