/*
 * Stores and reads hotel stay rows through the ContentResolver at
 * DpContract.DpItineraryHotelInfo.CONTENT_URI, each keyed by a version string and a carrier id.
 * Rows go in one at a time rather than in bulk. queryByCarrier is the shared read path, called
 * directly and by countByCarrier, and createLoader repeats its selection and use_day ordering for
 * loader use.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;

import net.brisavik.android.model.DpItineraryHotelInfo;
import net.brisavik.android.provider.DpContract;

public class HotelItineraryDao {

    /**
     * Weak hold on the Context; a collected Context turns every call into a result of 0 or null.
     */
    public final WeakReference<Context> contextRef;

    public HotelItineraryDao(@NonNull Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public int deleteByCarrier(@Nullable String version, int carrierId) {
        Context context = contextRef.get();
        if (version == null || context == null) {
            return 0;
        }

        return context.getContentResolver().delete(DpContract.DpItineraryHotelInfo.CONTENT_URI,
                "_version = ? AND carrier_id = ?",
                new String[]{version, Integer.toString(carrierId)});
    }

    public int countByCarrier(@Nullable String version, int carrierId) {
        // Counting pulls a full ALL_COLUMNS cursor and reads getCount; a null cursor, from a null
        // version or a lost Context, counts as 0.
        Cursor c = queryByCarrier(version, carrierId);
        if (c == null) {
            return 0;
        }

        int count = c.getCount();
        // Closed here because this method, not its caller, owns the cursor it opened.
        c.close();
        return count;
    }

    /**
     * 宿泊施設情報をinsertする。
     *
     * @param version   バージョン
     * @param date      利用日
     * @param info      宿泊施設情報
     * @param carrierId キャリアID
     *
     * @return 登録行のUri
     */
    @Nullable
    public Uri insertHotelInfo(@Nullable String version, @Nullable String date, @Nullable DpItineraryHotelInfo info, int carrierId) {
        Context context = contextRef.get();
        if (version == null || date == null || context == null || info == null) {
           return null;
        }

        // The passed info object is modified in place with the keys before it is turned into
        // ContentValues.
        info.version = version;
        info.carrierId = carrierId;
        info.useDate = date;

        ContentValues values = DpContract.DpItineraryHotelInfo.createContentValues(info);
        // Returns the new row's Uri from the resolver, or null when any argument or the Context
        // was missing.
        return context.getContentResolver().insert(DpContract.DpItineraryHotelInfo.CONTENT_URI, values);
    }

    /**
     * バージョンで紐づく宿泊施設リストをDBから取得
     *
     * @param version バージョン
     * @param carrierId キャリアID
     *
     * @return カーソル
     */
    @Nullable
    public Cursor queryByCarrier(@Nullable String version, int carrierId) {
        Context context = contextRef.get();
        if (version == null || context == null) {
            return null;
        }

        // The caller owns the returned cursor and must close it; rows come back ordered by use_day
        // ascending.
        return context.getContentResolver().query(DpContract.DpItineraryHotelInfo.CONTENT_URI,
                DpContract.DpItineraryHotelInfo.ALL_COLUMNS,
                "_version = ? AND carrier_id = ?",
                new String[]{version, Integer.toString(carrierId)},
                "use_day ASC");
    }

    /**
     * バージョンで紐づく宿泊施設リストのカーソルローダー生成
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
        return new CursorLoader(context, DpContract.DpItineraryHotelInfo.CONTENT_URI,
                DpContract.DpItineraryHotelInfo.ALL_COLUMNS,
                "_version = ? AND carrier_id = ?",
                new String[]{version, Integer.toString(carrierId)},
                "use_day ASC");
    }

}
