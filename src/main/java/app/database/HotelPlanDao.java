/*
 * Reads and deletes hotel plan rows in the DpContract.DpHotelPlan table, always scoped to the
 * version string and carrier id fixed at construction. The context is held weakly, so each method
 * first dereferences it and returns 0 or null without querying once it has been collected.
 * findPlanByHotelCode maps the first matching row to a model, and createPlanLoader hands the same
 * scope to a CursorLoader for asynchronous loading.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;

import net.brisavik.android.model.DpHotelPlan;
import net.brisavik.android.provider.DpContract;

/**
 * 宿泊プラン別の情報をまとめてDB操作
 */
public class HotelPlanDao {

    /**
     * Held weakly so this DAO does not keep its context alive; callers must accept the 0 or null
     * results that follow collection.
     */
    public final WeakReference<Context> contextRef;
    public final String version;
    public final int carrierId;

    public HotelPlanDao(@NonNull Context context, @NonNull String version, int carrierId) {
        this.contextRef = new WeakReference<>(context);
        this.version = version;
        this.carrierId = carrierId;
    }

    public int deleteAll() {
        Context context = contextRef.get();
        if (context != null) {
            // carrierId is converted to text because selection arguments are strings. The
            // provider's deleted-row count is returned.
            return context.getContentResolver().delete(DpContract.DpHotelPlan.CONTENT_URI,
                    "_version = ? and carrier_id = ? ",
                    new String[]{version, Integer.toString(carrierId)});
        } else {
            return 0;
        }
    }

    @Nullable
    public DpHotelPlan findPlanByHotelCode(@Nullable String hotelCode) {
        Context context = contextRef.get();
        if (context == null) return null;

        if (TextUtils.isEmpty(hotelCode)) return null;

        Cursor cursor = context.getContentResolver().query(DpContract.DpHotelPlan.CONTENT_URI,
                DpContract.DpHotelPlan.ALL_COLUMNS,
                "hotel_code = ? and _version = ? and carrier_id = ? ",
                new String[]{hotelCode, version, Integer.toString(carrierId)},
                null);

        try {
            if (cursor == null)
                return null;

            if (cursor.getCount() == 0)
                return null;

            // The count check above guarantees at least one row, so moveToFirst lands on a row
            // before it is converted.
            cursor.moveToFirst();

            return DpContract.DpHotelPlan.loadFromCursor(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    @Nullable
    public Loader<Cursor> createPlanLoader() {
        Context context = contextRef.get();
        if (context != null) {
            return new CursorLoader(context, DpContract.DpHotelPlan.CONTENT_URI,
                    DpContract.DpHotelPlan.ALL_COLUMNS,
                    "_version = ? and carrier_id = ? ",
                    new String[]{version, Integer.toString(carrierId)},
                    null);
        } else {
            return null;
        }
    }
}
