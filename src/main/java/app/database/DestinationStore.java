/*
 * Reads and writes destination master rows through DpContract.DpJrDestination.CONTENT_URI. It
 * supports bulk insert from models, deleting every row, looking up a destination name by its code,
 * and a CursorLoader restricted to one departure code. Every method reads the weakly held Context
 * first and returns 0 or null once it has been collected. Destination rows carry a departure_code
 * column, which the loader filters on.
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

import net.brisavik.android.model.DpJrDestination;
import net.brisavik.android.provider.DpContract;

/**
 * 目的地マスタ関連のDB操作を担うストア。
 * Contextは弱参照で保持する。
 */
public class DestinationStore {

    /**
     * Held weakly so the store does not extend the Context's lifetime. It is checked again on each
     * call.
     */
    private final WeakReference<Context> contextRef;

    public DestinationStore(@NonNull Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * モデル群をDBに保存する。
     *
     * @param destinations モデル群
     * @return 成功したレコード数
     */
    public int insertDestinations(@Nullable List<DpJrDestination> destinations) {
        Context context = contextRef.get();
        // A null list or a collected Context returns 0 without calling the provider.
        if (context == null || destinations == null) {
            return 0;
        }
        List<ContentValues> values = new ArrayList<>();
        for (DpJrDestination destination : destinations) {
            // One ContentValues per destination model, built by the contract's converter. The
            // resulting array has the same length as the input list.
            values.add(DpContract.DpJrDestination.createContentValues(destination));
        }
        return context.getContentResolver().bulkInsert(
                DpContract.DpJrDestination.CONTENT_URI,
                (ContentValues[])values.toArray(new ContentValues[values.size()]));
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
        // Null selection and arguments delete all destination rows. The provider's deleted-row
        // count is returned.
        return context.getContentResolver().delete(DpContract.DpJrDestination.CONTENT_URI, null, null);
    }

    /**
     * 目的地コードに対応した目的地名を取得する。
     *
     * @param destinationCode 目的地コード
     * @return 目的地名。コードに対応するレコードが存在しなかった場合は{@code null}を返す。
     */
    @Nullable
    public String findNameByCode(@Nullable String destinationCode) {
        Context context = contextRef.get();
        // Null or empty codes return null before any query, so the nullable parameter is handled
        // here.
        if (context == null || TextUtils.isEmpty(destinationCode)) {
            return null;
        }
        final String[] projection = { "destination_name" };
        final String selection = "destination_code = ?";
        final String[] selectionArgs = { destinationCode };

        Cursor cursor = context.getContentResolver().query(
                DpContract.DpJrDestination.CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Column 0 is destination_name, the only projected column. When several rows match,
            // only the first is read.
            String destinationName = cursor.getString(0);
            cursor.close();
            return destinationName;
        }
        // Closes a cursor that returned no rows, so no path leaves a non-null cursor open.
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * 指定の出発地コードに対応した目的地リストの{@link Loader}を生成する。
     * <p>
     * Contextが解放済み、または出発地コードが空の場合は{@code null}を返す。
     *
     * @param departureCode 出発地コード
     * @return {@link Loader}、生成できない場合は{@code null}を返す。
     */
    @Nullable
    public Loader<Cursor> createLoader(@NonNull String departureCode) {
        Context context = contextRef.get();
        // An empty departure code yields no loader rather than a loader that would match nothing.
        if (context == null || TextUtils.isEmpty(departureCode)) {
            return null;
        }
        final String PARAM_DE = "departure_code = ?";
        // Only destinations whose departure_code equals the given code are loaded, with all
        // columns and no sort order.
        return new CursorLoader(context, DpContract.DpJrDestination.CONTENT_URI,
                DpContract.DpJrDestination.ALL_COLUMNS, PARAM_DE, new String[]{departureCode}, null);
    }
}
