/*
 * Maps prefecture codes to district codes through the DpJrPrefectureToDistrictInfo provider table.
 * The Context is held weakly, and each method returns 0 or null once it has been collected. Rows
 * are bulk-inserted from model objects and deleted all at once. Reads return either a single
 * district code or a CursorLoader over a prefecture's rows.
 */
package app.database;

import android.content.ContentResolver;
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

import net.brisavik.android.model.DpJrPrefectureToDistrictInfo;
import net.brisavik.android.provider.DpContract;

public class PrefectureDistrictStore {
    public final WeakReference<Context> contextRef;

    public PrefectureDistrictStore(@NonNull Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Builds one ContentValues per model and inserts them in a single batch. Returns the inserted
     * count, or 0 for a null list or a collected Context.
     */
    public int insertAll(@Nullable List<DpJrPrefectureToDistrictInfo> prefectures) {
        final Context context = contextRef.get();

        if (context != null && prefectures != null) {
            final List<ContentValues> valuesList = new ArrayList<>();

            for (DpJrPrefectureToDistrictInfo prefecture : prefectures) {
                valuesList.add(DpContract.DpJrPrefectureToDistrictInfo.createContentValues(prefecture));
            }

            final ContentResolver resolver = context.getContentResolver();

            return resolver.bulkInsert(
                    DpContract.DpJrPrefectureToDistrictInfo.CONTENT_URI,
                    valuesList.toArray(new ContentValues[valuesList.size()])
            );
        } else {
            return 0;
        }
    }

    /**
     * Passes no selection, so every row is deleted; returns the number removed.
     */
    public int deleteAll() {
        final Context context = contextRef.get();

        if (context != null) {
            final ContentResolver resolver = context.getContentResolver();

            return resolver.delete(
                    DpContract.DpJrPrefectureToDistrictInfo.CONTENT_URI,
                    null,
                    null
            );
        } else {
            return 0;
        }
    }

    /**
     * Returns the first matching district_code. The result stays null for an empty code, a
     * collected Context, a null cursor or no row. try-with-resources skips closing a null cursor
     * and closes a non-null one.
     */
    @Nullable
    public String getDistrictCode(@Nullable String prefectureCode) {
        final Context context = contextRef.get();
        String districtCode = null;

        if (context != null && !TextUtils.isEmpty(prefectureCode)) {
            final ContentResolver resolver = context.getContentResolver();

            try (Cursor cursor = resolver.query(
                    DpContract.DpJrPrefectureToDistrictInfo.CONTENT_URI,
                    new String[] {
                            "district_code"
                    },
                    "prefecture_code = ?",
                    new String[] { prefectureCode },
                    null
            )) {
                if (cursor != null && cursor.moveToFirst()) {
                    // Looks the column up by name, although the single-column projection puts it
                    // at index 0.
                    int i = cursor.getColumnIndex("district_code");

                    districtCode = cursor.getString(i);
                }
            }
        }

        return districtCode;
    }

    /**
     * Returns a loader over all columns for the prefecture, or null for an empty code or a
     * collected Context.
     */
    @Nullable
    public Loader<Cursor> createLoader(@Nullable String prefectureCode) {
        final Context context = contextRef.get();

        if (context != null && !TextUtils.isEmpty(prefectureCode)) {
            return new CursorLoader(
                    context,
                    DpContract.DpJrPrefectureToDistrictInfo.CONTENT_URI,
                    DpContract.DpJrPrefectureToDistrictInfo.ALL_COLUMNS,
                    "prefecture_code = ?",
                    new String[] { prefectureCode },
                    null
            );
        } else {
            return null;
        }
    }
}
