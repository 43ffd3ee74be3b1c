/*
 * Wraps the airport table of the content provider for one carrier detail id. It does bulk insert
 * and delete of DpAirport rows, point lookups by airport, district or city code, and builds
 * Loaders for list screens. Every method first reads the weakly held Context and returns 0 or null
 * once it is gone; most also stop early when the carrier id is 0 or the code is empty. Main
 * airports (main_airport_flg = 1) are copied into a MatrixCursor with two area columns replaced by
 * default resource strings. AirportCursorLoader puts such a block in front of the full carrier
 * list when given a non-zero carrier id.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.R;
import net.brisavik.android.model.DpAirport;
import net.brisavik.android.provider.DpContract;

public class AirportDataSource {
    /**
     * Held weakly so this object does not keep the Context alive; each call reads it once and
     * returns 0 or null when it has been cleared.
     */
    public final WeakReference<Context> contextRef;

    public AirportDataSource(@NonNull Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * 空港情報を一括登録する。
     *
     * @param airportList 空港データのリスト
     * @param carrierDetailId キャリア詳細ID
     * @return 登録件数
     */
    public int insertAirports(@Nullable List<DpAirport> airportList, int carrierDetailId) {
        Context context = contextRef.get();
        // A zero carrier id counts as no carrier and nothing is inserted; an empty list is not
        // rejected, so it reaches bulkInsert as a zero-length array.
        if (context == null || airportList == null || carrierDetailId == 0) {
            return 0;
        }

        List<ContentValues> contentValuesList = new ArrayList<>();

        for (DpAirport airport : airportList) {
            airport.carrierId = carrierDetailId;
            // Mutates the caller's objects: the carrier id and four area fields are copied onto
            // each DpAirport so createContentValues sees flat fields; each airport's area must be
            // non-null because its fields are read directly.
            DpAirport.Area area = airport.area;
            airport.prefectureName = area.prefectureName;
            airport.prefectureCode = area.prefectureCode;
            airport.largeAreaName = area.largeAreaName;
            airport.largeAreaCode = area.largeAreaCode;
            contentValuesList.add(DpContract.DpAirport.createContentValues(airport));
        }

        // The returned count is whatever the provider's bulkInsert reports for the assembled
        // array.
        return context
                .getContentResolver()
                .bulkInsert(DpContract.DpAirport.CONTENT_URI, contentValuesList.toArray(new ContentValues[contentValuesList.size()]));
    }

    /**
     * 指定したキャリア詳細に紐付く空港情報を削除する。
     *
     * @param carrierDetailId キャリア詳細ID
     * @return 削除件数
     */
    public int deleteByCarrier(int carrierDetailId) {
        Context context = contextRef.get();
        // Deletes every airport row whose carrier_id matches; the id is bound as a string
        // argument, e.g. 12 becomes "12".
        if (context == null || carrierDetailId == 0) {
            return 0;
        }
        return context
                .getContentResolver()
                .delete(DpContract.DpAirport.CONTENT_URI, "carrier_id = ?", new String[]{Integer.toString(carrierDetailId)});
    }

    /**
     * 空港コードを指定して、空港情報を取得する。
     *
     * @param carrierDetailId キャリア詳細ID
     * @param code        空港コード
     * @return 空港情報
     */
    @Nullable
    public Cursor queryByAirportCode(int carrierDetailId, @NonNull String code) {
        Context context = contextRef.get();
        // Returns the provider cursor unchanged, and the caller owns it and must close it; null
        // also comes back for a cleared context, a zero id or an empty code.
        if (context == null || carrierDetailId == 0 || TextUtils.isEmpty(code)) {
            return null;
        }
        return context
                .getContentResolver()
                .query(DpContract.DpAirport.CONTENT_URI,
                        DpContract.DpAirport.ALL_COLUMNS,
                        "carrier_id = ? AND airport_code = ?",
                        new String[]{Integer.toString(carrierDetailId), code},
                        null);
    }

    /**
     * 地方コードを指定して、空港情報を取得する。
     *
     * @param carrierDetailId キャリア詳細ID
     * @param code        地方コード
     * @return 空港情報
     */
    @Nullable
    public Cursor queryByDistrictCode(int carrierDetailId, @NonNull String code) {
        // Same shape as queryByAirportCode but filters on airport_district_code, so one call can
        // yield several rows; the cursor is the caller's to close.
        Context context = contextRef.get();
        if (context == null || carrierDetailId == 0 || TextUtils.isEmpty(code)) {
            return null;
        }
        return context
                .getContentResolver()
                .query(DpContract.DpAirport.CONTENT_URI,
                        DpContract.DpAirport.ALL_COLUMNS,
                        "carrier_id = ? AND airport_district_code = ?",
                        new String[]{Integer.toString(carrierDetailId), code},
                        null);
    }

    /**
     * 空港コードから空港名を取得する。
     *
     * @param carrierDetailId キャリア詳細ID
     * @param code        空港コード
     * @return 空港名
     */
    @Nullable
    public String getAirportName(int carrierDetailId, @NonNull String code) {
        Context context = contextRef.get();
        if (context == null || carrierDetailId == 0 || TextUtils.isEmpty(code)) {
            return null;
        }
        // Only airport_name is projected, so the value sits at index 0.
        Cursor cursor = context
                .getContentResolver()
                .query(DpContract.DpAirport.CONTENT_URI,
                        new String[]{
                                "airport_name",
                        },
                        "carrier_id = ? AND airport_code = ?",
                        new String[]{Integer.toString(carrierDetailId), code},
                        null);
        // Only the first matching row is read, and the cursor is closed on both the hit path and
        // the miss path below before returning.
        if (cursor != null && cursor.moveToFirst()) {
            String name = cursor.getString(0);
            cursor.close();
            return name;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * 空港コードから地方コードを取得する。
     *
     * @param carrierDetailId キャリア詳細ID
     * @param code        空港コード
     * @return 地方コード
     */
    @Nullable
    public String getDistrictCode(int carrierDetailId, @NonNull String code) {
        Context context = contextRef.get();
        if (context == null || carrierDetailId == 0 || TextUtils.isEmpty(code)) {
            return null;
        }
        // Declared outside the try so the finally block can close it even when the return inside
        // the try is taken.
        Cursor cursor = null;
        try {
            cursor = context
                    .getContentResolver()
                    .query(DpContract.DpAirport.CONTENT_URI,
                            new String[]{
                                    "airport_district_code",
                            },
                            "carrier_id = ? AND airport_code = ?",
                            new String[]{Integer.toString(carrierDetailId), code},
                            null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex looks the column up by name, which resolves to index 0 of this
                // single-column projection.
                return cursor.getString(cursor.getColumnIndex("airport_district_code"));
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * メイン空港の一覧を取得する。
     *
     * @param carrierDetailId キャリア詳細ID
     * @return 空港情報の一覧
     */
    @Nullable
    public Cursor queryMainAirports(int carrierDetailId) {
        Context context = contextRef.get();
        if (context == null || carrierDetailId == 0) {
            return null;
        }
        Cursor cursor = null;
        // Selects only the carrier's main airports, ordered by main_airport_disp_order.
        cursor = context
                .getContentResolver()
                .query(DpContract.DpAirport.CONTENT_URI,
                        DpContract.DpAirport.ALL_COLUMNS,
                        "carrier_id = ? AND main_airport_flg = ?",
                        new String[]{Integer.toString(carrierDetailId), "1"},
                        "main_airport_disp_order ASC");
        if (cursor == null) {
            return null;
        }

        // The copy uses the same ALL_COLUMNS header, so each row below must add exactly one value
        // per column, in the order those columns are declared.
        MatrixCursor matrixCursor = new MatrixCursor(DpContract.DpAirport.ALL_COLUMNS);

        // moveToPosition returns false once i passes the last row, so the loop visits each row
        // once; an empty result yields an empty MatrixCursor rather than null.
        for (int i = 0; cursor.moveToPosition(i); i++) {
            MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
            // Column types follow the source schema: indexes 0, 1, 8 and 10 are read as ints and
            // the rest as strings.
            rowBuilder.add(cursor.getInt(0));
            rowBuilder.add(cursor.getInt(1));
            rowBuilder.add(cursor.getString(2));
            rowBuilder.add(cursor.getString(3));
            rowBuilder.add(cursor.getString(4));
            // 6, 7列目はリソースの文字列で置き換える
            rowBuilder.add(context.getResources().getString(R.string.prefecture_default));
            rowBuilder.add(context.getResources().getString(R.string.large_area_default));
            // Reading resumes at index 7 because indexes 5 and 6 were replaced by the two resource
            // strings, which keeps every later value in its own column position.
            rowBuilder.add(cursor.getString(7));
            rowBuilder.add(cursor.getInt(8));
            rowBuilder.add(cursor.getString(9));
            rowBuilder.add(cursor.getInt(10));
            rowBuilder.add(cursor.getString(11));
            rowBuilder.add(cursor.getString(12));
            rowBuilder.add(cursor.getString(13));
            rowBuilder.add(cursor.getString(14));
        }

        // The source cursor is closed because its rows are already copied; the returned
        // MatrixCursor is the caller's to close.
        cursor.close();

        return matrixCursor;
    }

    /**
     * 都市コードを指定して、空港情報を取得する。
     *
     * @param carrierDetailId キャリア詳細ID
     * @param cityCode        都市コード
     * @return 空港情報
     */
    @Nullable
    public Cursor queryByCityCode(int carrierDetailId, @NonNull String cityCode) {
        // Filters on multi_airport_city_code, so all airports sharing one city code come back
        // together.
        Context context = contextRef.get();
        if (context == null || carrierDetailId == 0 || TextUtils.isEmpty(cityCode)) {
            return null;
        }
        return context
                .getContentResolver()
                .query(DpContract.DpAirport.CONTENT_URI,
                        DpContract.DpAirport.ALL_COLUMNS,
                        "carrier_id = ? AND multi_airport_city_code = ?",
                        new String[]{Integer.toString(carrierDetailId), cityCode},
                        null);
    }

    /**
     * 空港コードから都市コードを取得する。
     *
     * @param carrierDetailId キャリア詳細ID
     * @param code        空港コード
     * @return 都市コード
     */
    @Nullable
    public String getCityCode(int carrierDetailId, @NonNull String code) {
        Context context = contextRef.get();
        if (context == null || carrierDetailId == 0 || TextUtils.isEmpty(code)) {
            return null;
        }
        // Same lookup pattern as getAirportName, but it projects multi_airport_city_code and
        // returns null when no row matches.
        Cursor cursor = context
                .getContentResolver()
                .query(DpContract.DpAirport.CONTENT_URI,
                        new String[]{
                                "multi_airport_city_code",
                        },
                        "carrier_id = ? AND airport_code = ?",
                        new String[]{Integer.toString(carrierDetailId), code},
                        null);
        if (cursor != null && cursor.moveToFirst()) {
            String name = cursor.getString(0);
            cursor.close();
            return name;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Builds a loader for the carrier's full airport list ordered by disp_order. Passing the
     * carrier id last makes the loader prepend the main-airport block. The id is not checked for
     * zero; 0 gives a loader that skips the prepend and queries carrier_id "0".
     */
    @Nullable
    public Loader<Cursor> createAirportLoader(int carrierDetailId) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        return new AirportCursorLoader(context,
                DpContract.DpAirport.CONTENT_URI,
                DpContract.DpAirport.ALL_COLUMNS,
                "carrier_id = ?",
                new String[]{Integer.toString(carrierDetailId)},
                "disp_order ASC",
                carrierDetailId);
    }

    /**
     * Returns null for an empty city code. The loader gets carrierId 0, so it yields the plain
     * city query with no main-airport block, while the selection still filters by carrierDetailId.
     */
    @Nullable
    public Loader<Cursor> createCityLoader(int carrierDetailId, @Nullable String city) {
        Context context = contextRef.get();
        if (context == null || TextUtils.isEmpty(city)) {
            return null;
        }

        return new AirportCursorLoader(context,
                DpContract.DpAirport.CONTENT_URI,
                DpContract.DpAirport.ALL_COLUMNS,
                "carrier_id = ? AND multi_airport_city_code = ?",
                new String[]{Integer.toString(carrierDetailId), city},
                "disp_order ASC",
                0);
    }

    /**
     * Same as createCityLoader but matches one airport_code; the 0 passed last again turns off the
     * main-airport block.
     */
    @Nullable
    public Loader<Cursor> createAirportCodeLoader(int carrierDetailId, @Nullable String airportCode) {
        Context context = contextRef.get();
        if (context == null || TextUtils.isEmpty(airportCode)) {
            return null;
        }

        return new AirportCursorLoader(context,
                DpContract.DpAirport.CONTENT_URI,
                DpContract.DpAirport.ALL_COLUMNS,
                "carrier_id = ? AND airport_code = ?",
                new String[]{Integer.toString(carrierDetailId), airportCode},
                "disp_order ASC",
                0);
    }

    /**
     * Loader that runs its query on a worker thread and keeps the last delivered Cursor in
     * cachedCursor. It closes cursors it replaces, cancels or resets. A non-zero carrierId
     * switches loadInBackground into merge mode.
     */
    public static class AirportCursorLoader extends AsyncTaskLoader<Cursor> {
        public Uri uri;
        public String[] projection;
        public String selection;
        public String[] selectionArgs;
        public String sortOrder;
        public int carrierId;

        /**
         * Registered on the merged cursor so a change notification calls onContentChanged. That
         * forces a reload while started, or marks the content as changed for the next
         * onStartLoading.
         */
        public final ForceLoadContentObserver contentObserver = new ForceLoadContentObserver();

        /**
         * Last cursor passed to deliverResult; the loader owns it and closes it when it is
         * replaced or on reset.
         */
        public Cursor cachedCursor;

        /* Runs on a worker thread */
        @Override
        @Nullable
        public Cursor loadInBackground() {
            // The plain query runs first in both modes; with carrierId 0 it is returned as is, and
            // no content observer is registered on it here.
            Cursor cursor = getContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

            if (carrierId == 0) {
                return cursor;
            }

            // Second query, for the carrier's main airports; it reuses uri and projection but uses
            // its own selection and sort order.
            Cursor mainAirportCursor = getContext()
                    .getContentResolver()
                    .query(uri,
                            projection,
                            "carrier_id = ? AND main_airport_flg = ?",
                            new String[]{Integer.toString(carrierId), "1"},
                            "main_airport_disp_order ASC");
            // If the main-airport query returns null, the plain list is returned alone.
            if (mainAirportCursor == null) {
                return cursor;
            }

            Cursor retCursor = null;
            MatrixCursor matrixCursor = null;

            try {
                // Row copying mirrors queryMainAirports: columns 5 and 6 become the default
                // prefecture and large-area strings, and every other column is copied by its
                // index.
                matrixCursor = new MatrixCursor(DpContract.DpAirport.ALL_COLUMNS);

                for (int i = 0; mainAirportCursor.moveToPosition(i); i++) {
                    MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
                    rowBuilder.add(mainAirportCursor.getInt(0));
                    rowBuilder.add(mainAirportCursor.getInt(1));
                    rowBuilder.add(mainAirportCursor.getString(2));
                    rowBuilder.add(mainAirportCursor.getString(3));
                    rowBuilder.add(mainAirportCursor.getString(4));
                    // 6, 7列目はリソースの文字列で置き換える
                    rowBuilder.add(getContext().getResources().getString(R.string.prefecture_default));
                    rowBuilder.add(getContext().getResources().getString(R.string.large_area_default));
                    rowBuilder.add(mainAirportCursor.getString(7));
                    rowBuilder.add(mainAirportCursor.getInt(8));
                    rowBuilder.add(mainAirportCursor.getString(9));
                    rowBuilder.add(mainAirportCursor.getInt(10));
                    rowBuilder.add(mainAirportCursor.getString(11));
                    rowBuilder.add(mainAirportCursor.getString(12));
                    rowBuilder.add(mainAirportCursor.getString(13));
                    rowBuilder.add(mainAirportCursor.getString(14));
                }

                if (cursor != null) {
                    // The main-airport block comes first, then the full list. With the selection
                    // from createAirportLoader the full list also holds the main airports, so each
                    // appears twice; e.g. 3 main airports among 40 rows gives a count of 43.
                    retCursor = new MergeCursor(new Cursor[]{matrixCursor, cursor});

                    // Ensure the cursor window is filled
                    retCursor.getCount();
                    // Only the merged result gets the observer, so reload on content change
                    // applies to this path.
                    retCursor.registerContentObserver(contentObserver);
                }
            } finally {
                // The main-airport cursor's rows are already copied, so it is always closed. The
                // MatrixCursor is closed only when no merged cursor took it, which happens when
                // the plain query returned null and null is returned.
                mainAirportCursor.close();
                if (matrixCursor != null && retCursor == null) {
                    matrixCursor.close();
                }
            }

            return retCursor;

        }

        /* Runs on the UI thread */
        @Override
        public void deliverResult(Cursor cursor) {
            // A result that arrives after reset is closed and dropped so it does not stay open.
            if (isReset()) {
                // An async query came in while the loader is reset
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            // The new cursor is cached before delivery, so onStartLoading can deliver it again
            // later even if the loader is currently stopped.
            Cursor oldCursor = cachedCursor;
            cachedCursor = cursor;

            if (isStarted()) {
                super.deliverResult(cursor);
            }

            // The previous cursor is closed only after the new one was delivered, and only if it
            // is a different object, so delivering the cached cursor again does not close it.
            if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
                oldCursor.close();
            }
        }

        /**
         * Stores the query arguments that every loadInBackground call uses; carrierId 0 selects
         * the plain mode.
         */
        public AirportCursorLoader(Context context, Uri uri, String[] projection, String selection,
                                   String[] selectionArgs, String sortOrder, int carrierId) {
            super(context);
            this.uri = uri;
            this.projection = projection;
            this.selection = selection;
            this.selectionArgs = selectionArgs;
            this.sortOrder = sortOrder;
            this.carrierId = carrierId;
        }

        /**
         * Starts an asynchronous load of the airport data. When the result is ready the callbacks
         * will be called on the UI thread. If a previous load has been completed and is still valid
         * the result may be passed to the callbacks immediately.
         * <p>
         * Must be called from the UI thread
         */
        @Override
        public void onStartLoading() {
            if (cachedCursor != null) {
                deliverResult(cachedCursor);
            }
            // takeContentChanged also clears the pending-change flag, so one change causes one
            // reload.
            if (takeContentChanged() || cachedCursor == null) {
                forceLoad();
            }
        }

        /**
         * Must be called from the UI thread
         */
        @Override
        public void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            cancelLoad();
        }

        /**
         * Results of cancelled loads never reach deliverResult, so they are closed here.
         */
        @Override
        public void onCanceled(Cursor cursor) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        @Override
        public void onReset() {
            super.onReset();

            // Ensure the loader is stopped
            onStopLoading();

            // The cached cursor is closed and cleared so a later onStartLoading finds no cache and
            // forces a fresh load.
            if (cachedCursor != null && !cachedCursor.isClosed()) {
                cachedCursor.close();
            }
            cachedCursor = null;
        }
    }
}
