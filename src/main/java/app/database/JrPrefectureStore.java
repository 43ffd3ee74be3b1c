/*
 * Stores and reads prefecture rows of DpContract.DpJrPrefecture through the content provider. The
 * Context is held weakly, so each method returns 0 or null once it has been collected. Rows are
 * grouped by destination code. queryByDestination returns a raw cursor, which
 * HotelAreaStore.createLoader reads for prefecture codes; createLoader runs the same filter
 * through a CursorLoader. Names are looked up by prefecture code.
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

import net.brisavik.android.model.DpJrPrefecture;
import net.brisavik.android.provider.DpContract;

public class JrPrefectureStore {
    public final WeakReference<Context> contextRef;

    public JrPrefectureStore(@NonNull Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Builds one ContentValues per model and inserts them in a single batch, returning the count.
     * A null list or a collected Context gives 0.
     */
    public int insertAll(@Nullable List<DpJrPrefecture> prefectures) {
        final Context context = contextRef.get();

        if (context != null && prefectures != null) {
            final List<ContentValues> valuesList = new ArrayList<>();

            for (DpJrPrefecture prefecture : prefectures) {
                valuesList.add(DpContract.DpJrPrefecture.createContentValues(prefecture));
            }

            final ContentResolver resolver = context.getContentResolver();

            return resolver.bulkInsert(
                    DpContract.DpJrPrefecture.CONTENT_URI,
                    valuesList.toArray(new ContentValues[valuesList.size()])
            );
        } else {
            return 0;
        }
    }

    /**
     * Passes no selection, so every prefecture row is removed; returns the number deleted.
     */
    public int deleteAll() {
        final Context context = contextRef.get();

        if (context != null) {
            final ContentResolver resolver = context.getContentResolver();

            return resolver.delete(
                    DpContract.DpJrPrefecture.CONTENT_URI,
                    null,
                    null
            );
        } else {
            return 0;
        }
    }

    /**
     * Returns the first matching prefecture_name. It returns null for an empty code, a collected
     * Context, a null cursor or no match. Any cursor that was opened is closed in finally.
     */
    @Nullable
    public String getPrefectureName(@Nullable String prefectureCode) {
        final Context context = contextRef.get();

        if (context != null && !TextUtils.isEmpty(prefectureCode)) {
            final ContentResolver resolver = context.getContentResolver();

            final Cursor cursor = resolver.query(
                    DpContract.DpJrPrefecture.CONTENT_URI,
                    new String[] { "prefecture_name" },
                    "prefecture_code = ?",
                    new String[] { prefectureCode },
                    null
            );

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        return null;
    }

    /**
     * Returns an open cursor over ALL_COLUMNS for the destination, which the caller must close. It
     * returns null for an empty code or a collected Context.
     */
    @Nullable
    public Cursor queryByDestination(@Nullable String destinationCode) {
        final Context context = contextRef.get();

        if (context != null && !TextUtils.isEmpty(destinationCode)) {
            final ContentResolver resolver = context.getContentResolver();

            return resolver.query(
                    DpContract.DpJrPrefecture.CONTENT_URI,
                    DpContract.DpJrPrefecture.ALL_COLUMNS,
                    "destination_code = ?",
                    new String[] { destinationCode },
                    null
            );
        } else {
            return null;
        }
    }

    /**
     * The loader form of queryByDestination, so the cursor is managed by the loader rather than by
     * the caller.
     */
    @Nullable
    public Loader<Cursor> createLoader(@Nullable String destinationCode) {
        final Context context = contextRef.get();

        if (context != null && !TextUtils.isEmpty(destinationCode)) {
            return new CursorLoader(
                    context,
                    DpContract.DpJrPrefecture.CONTENT_URI,
                    DpContract.DpJrPrefecture.ALL_COLUMNS,
                    "destination_code = ?",
                    new String[] { destinationCode },
                    null
            );
        } else {
            return null;
        }
    }
}
