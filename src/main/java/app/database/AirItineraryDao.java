/*
 * Writes, deletes and loads flight itinerary rows through the ContentResolver at
 * DpContract.DpItineraryAirInfo.CONTENT_URI, scoped by a version string and a carrier id. Inserted
 * rows are stamped with those two keys and a use date. The same version and carrier pair is the
 * selection for delete and for the loader, and the loader sorts its rows by use_day.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.model.DpItineraryAirInfo;
import net.brisavik.android.provider.DpContract;

public class AirItineraryDao {

    /**
     * Holds the Context weakly; once the Context has been collected, each method returns 0 or null
     * without touching the resolver.
     */
    public final WeakReference<Context> contextRef;

    public AirItineraryDao(@NonNull Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * 移動時刻情報をinsertする。
     *
     * @param version   バージョン
     * @param useDate   利用日
     * @param infoList  移動時刻情報リスト
     * @param carrierId キャリアID
     *
     * @return insert 件数
     */
    public int insertAirInfos(@Nullable String version, @Nullable String useDate,
                              @Nullable List<DpItineraryAirInfo> infoList, int carrierId) {
        final Context context = contextRef.get();
        if (context == null || version == null || useDate == null || infoList == null) {
            return 0;
        }

        List<ContentValues> valuesList = new ArrayList<>();
        // The key fields are written onto the caller's own objects before conversion, so the
        // list's elements are changed in place; an empty list still reaches bulkInsert with a
        // zero-length array.
        for (DpItineraryAirInfo info : infoList) {
            info.version = version;
            info.carrierId = carrierId;
            info.useDate = useDate;
            ContentValues values = DpContract.DpItineraryAirInfo.createContentValues(info);
            valuesList.add(values);
        }
        return context.getContentResolver().bulkInsert(DpContract.DpItineraryAirInfo.CONTENT_URI,
                valuesList.toArray(new ContentValues[valuesList.size()]));
    }

    public int deleteByCarrier(@Nullable String version, int carrierId) {
        Context context = contextRef.get();
        if (version == null || context == null) {
            return 0;
        }
        // The carrier id is bound as its decimal string, e.g. 3 becomes "3"; the result is the
        // resolver's deleted-row count.
        return context.getContentResolver().delete(DpContract.DpItineraryAirInfo.CONTENT_URI,
                "_version = ? AND carrier_id = ?",
                new String[]{version, Integer.toString(carrierId)});
    }

    /**
     * バージョンで紐づく空路データのカーソルローダー生成
     *
     * @param version   バージョン
     * @param carrierId キャリアID
     *
     * @return カーソルローダー
     */
    @Nullable
    public Loader<Cursor> createLoader(@NonNull String version, int carrierId) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        // Nothing is queried here; the CursorLoader runs the query when it is started and returns
        // rows ordered by use_day ascending.
        return new CursorLoader(context, DpContract.DpItineraryAirInfo.CONTENT_URI,
                DpContract.DpItineraryAirInfo.ALL_COLUMNS,
                "_version = ? AND carrier_id = ? ",
                new String[]{version, Integer.toString(carrierId)},
                "use_day ASC");
    }

}
