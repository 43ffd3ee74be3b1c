/*
 * Bulk inserts usage-scene rows and looks them up by code through a ContentResolver captured at
 * construction.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database2.UseSceneTable;

import java.util.ArrayList;

public final class UseSceneDataSource {
    /**
     * Zero-length array for toArray, which returns a new array sized to the list.
     */
    public static final ContentValues[] EMPTY_VALUES = new ContentValues[0];
    public static final String[] PROJECTION =
            {"_id", "use_scene_code", "use_scene_name"};

    public final ContentResolver resolver;

    public UseSceneDataSource(final Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * 利用シーンを一括登録する。
     *
     * @param values 利用シーン値リスト。
     * @return 挿入した件数。
     */
    public int insertValues(final ArrayList<ContentValues> values) {
        // Values are inserted as given, with no column added; the count is the provider's result.
        return resolver.bulkInsert(UseSceneTable.CONTENT_URI, values.toArray(EMPTY_VALUES));
    }

    /**
     * 利用シーンコードに該当する行を返す。
     *
     * @param useSceneCode 利用シーンコード。
     * @return 利用シーンコードに該当する {@link Cursor}。
     */
    public Cursor queryByUseSceneCode(final String useSceneCode) {
        // Can return several rows if codes repeat, and the cursor belongs to the caller; the
        // trailing space in the selection has no effect on the SQL.
        return resolver.query(
                UseSceneTable.CONTENT_URI,
                PROJECTION,
                "use_scene_code = ? ",
                new String[]{useSceneCode},
                null);
    }
}
