/*
 * Reads and writes departure master rows through the ContentResolver at
 * DpContract.DpJrDeparture.CONTENT_URI. It supports bulk insert from model objects, deleting every
 * row, looking up a name by code, and a CursorLoader over all columns. Every method first reads
 * the weakly held Context and returns 0 or null if it has been collected, so nothing reaches the
 * provider in that case.
 */
package app.database;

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

import net.brisavik.android.model.DpJrDeparture;
import net.brisavik.android.provider.DpContract;

/**
 * 出発地マスタ関連のDB操作を担うストア。
 * Contextは弱参照で保持する。
 */
public class DepartureStore {

    /**
     * Held weakly so the store does not keep the Context alive. Each call checks it again.
     */
    private final WeakReference<Context> contextRef;

    public DepartureStore(@NonNull Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * モデル群をDBに保存する。
     *
     * @param departures モデル群
     * @return 成功したレコード数
     */
    public int insertDepartures(@Nullable List<DpJrDeparture> departures) {
        Context context = contextRef.get();
        // A null list and a collected Context both report zero rows without calling the provider.
        if (context == null || departures == null) {
            return 0;
        }
        List<ContentValues> values = new ArrayList<>();
        for (DpJrDeparture departure : departures) {
            // Each model becomes one ContentValues row through the contract's converter, so the
            // array length equals the list size. An empty list still reaches bulkInsert, as an
            // empty array.
            values.add(DpContract.DpJrDeparture.createContentValues(departure));
        }
        return context.getContentResolver().bulkInsert(
                DpContract.DpJrDeparture.CONTENT_URI,
                values.toArray(new ContentValues[values.size()]));
    }

    /**
     * すべてのレコードをDBから削除する。
     *
     * @return 削除したレコード数
     */
    public int deleteAll() {
        Context context = contextRef.get();
        if (context == null) {
            return 0;
        }
        // A null selection and null arguments match every row in the table. The return value is
        // the provider's count of deleted rows.
        return context.getContentResolver().delete(DpContract.DpJrDeparture.CONTENT_URI, null, null);
    }

    /**
     * 出発地コードに対応した出発地名を取得する。
     *
     * @param departureCode 出発地コード
     * @return 出発地名。コードに対応するレコードが存在しなかった場合は{@code null}を返す。
     */
    @Nullable
    public String findNameByCode(@NonNull String departureCode) {
        Context context = contextRef.get();
        // An empty code returns null, just like an unknown code.
        if (context == null || TextUtils.isEmpty(departureCode)) {
            return null;
        }
        final String[] projection = { "departure_name" };
        final String selection = "departure_code = ?";
        final String[] selectionArgs = { departureCode };

        Cursor cursor = context.getContentResolver().query(
                DpContract.DpJrDeparture.CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Index 0 is departure_name, the only projected column. If several rows share the
            // code, the first row's name is returned.
            String departureName = cursor.getString(0);
            cursor.close();
            return departureName;
        }
        // Handles a cursor that exists but has no rows, so the cursor is closed on every non-null
        // path.
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * 全出発地を表示するためのLoaderを生成する。
     * <p>
     * Contextが解放済みの場合は{@code null}を返す。
     * @return {@link Loader}、Contextが解放済みの場合は{@code null}を返す。
     */
    @Nullable
    public Loader<Cursor> createLoader() {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        // No selection and no sort order, so every departure row is loaded in the provider's
        // order.
        return new CursorLoader(context, DpContract.DpJrDeparture.CONTENT_URI,
                DpContract.DpJrDeparture.ALL_COLUMNS, null, null, null);
    }
}
