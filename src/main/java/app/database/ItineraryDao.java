/*
 * Manages itinerary rows at DpContract.DpItinerary.CONTENT_URI for one version and carrier id:
 * bulk insert, delete, and a CursorLoader sorted by use_day. The version and carrier pair written
 * on insert is the same pair every delete and loader selection filters on, so rows written under
 * one version do not show up in queries for another.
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

import net.brisavik.android.model.DpItinerary;
import net.brisavik.android.provider.DpContract;

public class ItineraryDao {

    /**
     * Weakly held Context; if it has been collected, insert and delete return 0 and createLoader
     * returns null.
     */
    public final WeakReference<Context> contextRef;

    public ItineraryDao(@NonNull Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * バージョンで紐づく旅程データの一括insert
     *
     * @param version  バージョン
     * @param itineraries 　アイテム
     * @param carrierId 　キャリアID
     *
     * @return insertした件数
     */
    public int insertItineraries(@Nullable String version, @Nullable List<DpItinerary> itineraries, int carrierId) {
        Context context = contextRef.get();
        if (version == null || context == null || itineraries == null) {
            return 0;
        }

        List<ContentValues> valuesList = new ArrayList<>();
        // Only version and carrierId are stamped here, with no use date, and the caller's objects
        // are changed in place.
        for (DpItinerary i : itineraries) {
            i.version = version;
            i.carrierId = carrierId;
            ContentValues values = DpContract.DpItinerary.createContentValues(i);
            valuesList.add(values);
        }
        // Returns the resolver's inserted-row count; an empty input list still calls bulkInsert
        // with a zero-length array.
        return context.getContentResolver().bulkInsert(DpContract.DpItinerary.CONTENT_URI,
                valuesList.toArray(new ContentValues[valuesList.size()]));
    }

    /**
     * バージョンとキャリアIDで、旅程データの削除
     *
     * @param version   バージョン
     * @param carrierId キャリアID
     *
     * @return 削除件数
     */
    public int deleteByCarrier(@NonNull String version, int carrierId) {
        // version is declared non-null, so only the Context is checked before version is bound as
        // a selection argument.
        Context context = contextRef.get();
        if (context == null) {
            return 0;
        }
        return context.getContentResolver().delete(DpContract.DpItinerary.CONTENT_URI,
                "_version = ? AND carrier_id = ?",
                new String[]{version, Integer.toString(carrierId)});
    }

    /**
     * バージョンで紐づく旅程データのカーソルローダー生成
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
        // The query is deferred to the loader; null comes back only when the Context is gone.
        return new CursorLoader(context, DpContract.DpItinerary.CONTENT_URI,
                DpContract.DpItinerary.ALL_COLUMNS,
                "_version = ? AND carrier_id = ?",
                new String[]{version, Integer.toString(carrierId)},
                "use_day ASC");
    }

}
