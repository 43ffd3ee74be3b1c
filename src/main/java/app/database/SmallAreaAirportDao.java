/*
 * Does for small area codes what the large-area lookup does: rows converted from
 * DpSmallAreaToArrivalAirportInfo models are bulk inserted, cleared as a whole, and read back one
 * area at a time, with the carrier number choosing the airport code column. The Context sits
 * behind a WeakReference, so each method resolves it first and returns 0 or null, without
 * querying, once it is gone.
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

import net.brisavik.android.model.DpSmallAreaToArrivalAirportInfo;
import net.brisavik.android.provider.DpContract;

public class SmallAreaAirportDao {
    /**
     * Weak so the DAO does not keep its Context alive; a collected Context turns each call into a
     * no-op result.
     */
    public final WeakReference<Context> contextRef;

    public SmallAreaAirportDao(@NonNull Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public int insertAll(@Nullable List<DpSmallAreaToArrivalAirportInfo> list) {
        Context context = this.contextRef.get();
        if (context == null || list == null) {
            return 0;
        }
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (DpSmallAreaToArrivalAirportInfo info : list) {
            // DpContract converts each model; the list passed in is not changed.
            contentValuesList.add(DpContract.DpSmallAreaToArrivalAirportInfo.createContentValues(info));
        }
        ContentResolver resolver = context.getContentResolver();
        return resolver.bulkInsert(DpContract.DpSmallAreaToArrivalAirportInfo.CONTENT_URI, contentValuesList.toArray(new ContentValues[contentValuesList.size()]));
    }

    public int deleteAll() {
        Context context = this.contextRef.get();
        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            // A null selection clears the whole table.
            return resolver.delete(DpContract.DpSmallAreaToArrivalAirportInfo.CONTENT_URI, null, null);
        }
        return 0;
    }

    /**
     * Returns the JAL airport code for carrier 1 and the ANA airport code for carrier 2.
     */
    @Nullable
    public String getAirportCode(int carrier, @Nullable String areaCode) {
        Context context = this.contextRef.get();
        // Carrier 0 or an empty area code returns null without a query; carriers other than 1 or 2
        // still query and then return null.
        if (context == null || carrier == 0 || TextUtils.isEmpty(areaCode)) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        // Only the two code columns are projected; for example, an area with carrier 2 returns the
        // apt_code_ana value of its first row.
        Cursor cursor = resolver.query(DpContract.DpSmallAreaToArrivalAirportInfo.CONTENT_URI, new String[]{"apt_code_jal", "apt_code_ana"}, "area_code = ?", new String[]{areaCode}, null);
        if (cursor != null) {
            try {
                // When moveToFirst is false, no row exists for the area and the result is null;
                // the finally closes the cursor on every return path.
                if (cursor.moveToFirst()) {
                    if (carrier == 1) {
                        return cursor.getString(cursor.getColumnIndex("apt_code_jal"));
                    }
                    if (carrier == 2) {
                        return cursor.getString(cursor.getColumnIndex("apt_code_ana"));
                    }
                    return null;
                }
                return null;
            } finally {
                cursor.close();
            }
        }
        return null;
    }
}
