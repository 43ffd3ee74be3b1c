/*
 * Stores and looks up plan glimpse conditions per hotel in a content-provider table, split by a
 * version string and a carrier id fixed at construction. insertAll and updateCondition write those
 * two values into each condition object before DpContract converts it, so each row written carries
 * the pair that deleteAll, queryByHotelCode and findCondition filter on. findCondition wraps
 * queryByHotelCode and turns its first row into a model object. The Context is held weakly, and
 * once it is collected the methods yield 0 or null.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.model.DpPlanGlimpseCondition;
import net.brisavik.android.provider.DpContract;

public class PlanGlimpseDao {
    public final WeakReference<Context> contextRef;
    /**
     * Stored in rows as carrier_id and passed through String.valueOf for selection arguments; for
     * example, 3 becomes "3".
     */
    public final int mCarrierId;
    public final String mVersion;

    public PlanGlimpseDao(@NonNull Context context, @NonNull String version, int carrierId) {
        this.contextRef = new WeakReference<>(context);
        this.mVersion = version;
        this.mCarrierId = carrierId;
    }

    public int insertAll(@Nullable List<DpPlanGlimpseCondition> list) {
        Context context = this.contextRef.get();
        if (context == null || list == null) {
            return 0;
        }
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (DpPlanGlimpseCondition condition : list) {
            // Overwrites fields on the caller's objects, so conditions built for another version
            // or carrier are stored under this DAO's pair.
            condition.version = this.mVersion;
            condition.carrierId = this.mCarrierId;
            contentValuesList.add(DpContract.DpPlanGlimpseCondition.createContentValues(condition));
        }
        ContentResolver resolver = context.getContentResolver();
        return resolver.bulkInsert(DpContract.DpPlanGlimpseCondition.CONTENT_URI, contentValuesList.toArray(new ContentValues[contentValuesList.size()]));
    }

    public int deleteAll() {
        Context context = this.contextRef.get();
        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            // Deletes only this version and carrier's rows, not the whole table.
            return resolver.delete(DpContract.DpPlanGlimpseCondition.CONTENT_URI, "_version = ? and carrier_id = ? ", new String[]{this.mVersion, String.valueOf(this.mCarrierId)});
        }
        return 0;
    }

    @Nullable
    public DpPlanGlimpseCondition findCondition(@Nullable String hotelCode) {
        Context context = this.contextRef.get();
        if (context == null || TextUtils.isEmpty(hotelCode)) {
            return null;
        }
        // queryByHotelCode repeats the checks above and also returns null when the Context is
        // gone.
        Cursor cursor = queryByHotelCode(hotelCode);
        if (cursor != null) {
            try {
                // An empty result skips loading and falls through to the final null, after the
                // finally has closed the cursor.
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    return DpContract.DpPlanGlimpseCondition.loadFromCursor(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    @Nullable
    public Cursor queryByHotelCode(@Nullable String hotelCode) {
        Context context = this.contextRef.get();
        if (context == null || TextUtils.isEmpty(hotelCode)) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        return resolver.query(DpContract.DpPlanGlimpseCondition.CONTENT_URI, DpContract.DpPlanGlimpseCondition.ALL_COLUMNS, "_version = ? and carrier_id = ? and hotel_code = ? ", new String[]{this.mVersion, String.valueOf(this.mCarrierId), hotelCode}, null);
    }

    public int updateCondition(@Nullable DpPlanGlimpseCondition condition, @Nullable String hotelCode) {
        Context context = this.contextRef.get();
        if (context == null || condition == null || TextUtils.isEmpty(hotelCode)) {
            return 0;
        }
        condition.version = this.mVersion;
        condition.carrierId = this.mCarrierId;
        ContentValues contentValues = DpContract.DpPlanGlimpseCondition.createContentValues(condition);
        ContentResolver resolver = context.getContentResolver();
        // The match also requires _id, so only the row whose id the condition carries is changed;
        // if no row in this version, carrier and hotel has that id, nothing is updated and 0 is
        // returned.
        return resolver.update(DpContract.DpPlanGlimpseCondition.CONTENT_URI, contentValues, "_version = ? and carrier_id = ? and hotel_code = ? and _id = ? ", new String[]{this.mVersion, String.valueOf(this.mCarrierId), hotelCode, String.valueOf(condition._id)});
    }
}
