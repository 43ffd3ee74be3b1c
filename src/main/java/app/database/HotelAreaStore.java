/*
 * Stores and reads hotel areas through the provider behind DpContract.DpJrHotelArea. The Context
 * is held weakly and checked first in every method; once it has been collected, writes return 0
 * and reads return null. Areas are looked up by area code or by prefecture code. createLoader
 * combines this table with JrPrefectureStore: it turns a destination into its prefecture codes,
 * then matches area names against a keyword within those prefectures.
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

import app.search.CommonUtils;

import net.brisavik.android.model.DpJrHotelArea;
import net.brisavik.android.provider.DpContract;

public class HotelAreaStore {
    /**
     * A weak reference, so holding the store does not keep the Context from being collected.
     */
    public final WeakReference<Context> contextRef;

    public HotelAreaStore(@NonNull Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Converts each model to ContentValues and inserts them in one batch, returning the inserted
     * count. A null list or a collected Context returns 0.
     */
    public int insertAll(@Nullable List<DpJrHotelArea> hotelAreas) {
        final Context context = contextRef.get();

        if (context != null && hotelAreas != null) {
            final List<ContentValues> valuesList = new ArrayList<>();

            for (DpJrHotelArea hotelArea : hotelAreas) {
                valuesList.add(DpContract.DpJrHotelArea.createContentValues(hotelArea));
            }

            final ContentResolver resolver = context.getContentResolver();

            return resolver.bulkInsert(
                    DpContract.DpJrHotelArea.CONTENT_URI,
                    valuesList.toArray(new ContentValues[valuesList.size()])
            );
        } else {
            return 0;
        }
    }

    public int deleteAll() {
        final Context context = contextRef.get();

        if (context != null) {
            final ContentResolver resolver = context.getContentResolver();

            return resolver.delete(
                    DpContract.DpJrHotelArea.CONTENT_URI,
                    null,
                    null
            );
        } else {
            return 0;
        }
    }

    /**
     * Returns the first matching name. It returns null for an empty code, a collected Context, a
     * null cursor, or no row.
     */
    @Nullable
    public String getHotelAreaName(@Nullable String hotelAreaCode) {
        final Context context = contextRef.get();

        if (context != null && !TextUtils.isEmpty(hotelAreaCode)) {
            final ContentResolver resolver = context.getContentResolver();

            final Cursor cursor = resolver.query(
                    DpContract.DpJrHotelArea.CONTENT_URI,
                    new String[] {
                            "hotel_area_name"
                    },
                    "hotel_area_code = ?",
                    new String[] { hotelAreaCode },
                    null
            );

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    // Runs on the return path too, so the cursor is released whether or not a row
                    // was found.
                    cursor.close();
                }
            }
        }

        return null;
    }

    /**
     * Returns an open cursor over all columns for the prefecture; the caller owns it and must
     * close it.
     */
    @Nullable
    public Cursor queryByPrefecture(@Nullable String prefectureCode) {
        final Context context = contextRef.get();

        if (context != null && !TextUtils.isEmpty(prefectureCode)) {
            final ContentResolver resolver = context.getContentResolver();

            return resolver.query(
                    DpContract.DpJrHotelArea.CONTENT_URI,
                    DpContract.DpJrHotelArea.ALL_COLUMNS,
                    "prefecture_code = ?",
                    new String[] { prefectureCode },
                    null
            );
        } else {
            return null;
        }
    }

    /**
     * Both arguments must be non-empty. For a destination with prefectures p1 and p2 and keyword
     * "kw", the selection becomes "(prefecture_code = ? OR prefecture_code = ?) AND
     * hotel_area_name Like ? ESCAPE '$'". Its arguments are p1, p2 and "%" plus the escaped kw
     * plus "%", and rows are sorted by prefecture_code.
     */
    @Nullable
    public Loader<Cursor> createLoader(@Nullable String destinationCode,
                                       @Nullable String keyword) {
        final Context context = contextRef.get();

        if (context != null &&
            !TextUtils.isEmpty(destinationCode) &&
            !TextUtils.isEmpty(keyword)) {
            final JrPrefectureStore prefectureStore = new JrPrefectureStore(context);
            final Cursor cursor = prefectureStore.queryByDestination(destinationCode);

            // If the prefecture lookup yields no cursor, no loader is built.
            if (cursor == null) {
                return null;
            }

            final List<String> prefectureCodes = new ArrayList<>();

            final StringBuilder sb = new StringBuilder();
            sb.append("(");

            while (cursor.moveToNext()) {
                // Puts " OR " before every term except the first row's.
                if (cursor.getPosition() != 0) {
                    sb.append(" OR ");
                }

                sb.append("prefecture_code");
                sb.append(" = ?");

                // Index 4 of DpJrPrefecture.ALL_COLUMNS is used as the prefecture code, so this
                // depends on that projection's order.
                final String pc = cursor.getString(4);
                prefectureCodes.add(pc);
            }

            cursor.close();

            // With no prefectures, the group becomes "(0)", which SQL treats as false, so the
            // loader matches no rows.
            if (prefectureCodes.isEmpty()) {
                sb.append("0");
            }

            // keyword is matched as a LIKE pattern with '$' as the escape character
            sb.append(")");
            sb.append(" AND ");
            sb.append("hotel_area_name");
            sb.append(" Like ? ESCAPE '$'");

            final List<String> selectionArgs = new ArrayList<>(prefectureCodes);
            // Wrapping the escaped keyword in % on both sides makes it match anywhere in the area
            // name.
            selectionArgs.add("%" + CommonUtils.escapeSqlLike(keyword) + "%");

            return new CursorLoader(
                    context,
                    DpContract.DpJrHotelArea.CONTENT_URI,
                    DpContract.DpJrHotelArea.ALL_COLUMNS,
                    sb.toString(),
                    selectionArgs.toArray(new String[selectionArgs.size()]),
                    "prefecture_code"
            );
        } else {
            return null;
        }
    }
}
