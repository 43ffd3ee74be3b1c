/*
 * Stores and reads special feature rows through SpecialContract. insertSpecialLists writes up to
 * five ContentValues lists in one bulkInsert, separated by null entries. The other methods query
 * rows by special ID, build a CursorLoader over the whole table, and set read_flg on every row. It
 * keeps a strong ContentResolver for direct calls and a weak Context used only to build the
 * loader.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.Nullable;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.database2.SpecialContract;

public final class SpecialStore {

    private static final ContentValues[] EMPTY_VALUES = new ContentValues[0];

    private static final String[] PROJECTION = {
            "_id",
            "special_id",
            "special_category_id",
            "special_name",
            "catchcopy",
            "picture_url",
            "special_order",
            "read_flg",
            "last_update" };

    private final ContentResolver resolver;
    /**
     * Held weakly and used only by createLoader, which returns null once the Context has been
     * collected.
     */
    private final WeakReference<Context> contextRef;

    public SpecialStore(Context context) {
        this.resolver = context.getContentResolver();
        this.contextRef = new WeakReference<>(context);
    }

    public void insertSpecialLists(ArrayList<ContentValues> majorCvs, ArrayList<ContentValues> minorCvs,
                                   ArrayList<ContentValues> interestCvs, ArrayList<ContentValues> hukidashiCvs,
                                   ArrayList<ContentValues> marumaruCvs) {
        // リストの区切りとしてnullを挟む
        ArrayList<ContentValues> tmpCvs = new ArrayList<>();
        // The first three lists are required and always get both separators, even when empty; the
        // last two get a separator only when non-empty. For example, major [a, b], minor [c],
        // interest [], an empty hukidashi and marumaru [d] give [a, b, null, c, null, null, d].
        tmpCvs.addAll(majorCvs);
        tmpCvs.add(null);
        tmpCvs.addAll(minorCvs);
        tmpCvs.add(null);
        tmpCvs.addAll(interestCvs);

        if(hukidashiCvs != null && !hukidashiCvs.isEmpty()){
            tmpCvs.add(null);
            tmpCvs.addAll(hukidashiCvs);
        }

        if(marumaruCvs != null && !marumaruCvs.isEmpty()){
            tmpCvs.add(null);
            tmpCvs.addAll(marumaruCvs);
        }

        // The inserted-row count from the provider is not passed back to the caller.
        resolver.bulkInsert(SpecialContract.CONTENT_URI, tmpCvs.toArray(EMPTY_VALUES));
    }

    public Cursor queryBySpecialId(String specialId) {
        // Returns the open cursor for the caller to read and close.
        return resolver.query(SpecialContract.CONTENT_URI, PROJECTION, "special_id = ?",
                new String[] {specialId}, null);
    }

    @Nullable
    public Loader<Cursor> createLoader() {
        Context context = contextRef.get();
        if (context != null) {
            // A null projection, selection and sort load every column of every row.
            return new CursorLoader(context, SpecialContract.CONTENT_URI, null, null, null, null);
        }
        return null;
    }

    public int markAllRead() {
        ContentValues cv = new ContentValues();
        // Sets read_flg to 1. With no selection, every row in the table is updated, and the
        // updated-row count is returned.
        cv.put("read_flg", 1);
        return resolver.update(SpecialContract.CONTENT_URI, cv, null, null);
    }
}
