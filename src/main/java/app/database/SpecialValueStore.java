/*
 * Queries the key/value rows attached to one special ID through SpecialValueContract, returning an
 * open cursor that the caller must close.
 */
package app.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import app.database2.SpecialValueContract;

public final class SpecialValueStore {

    private static final String[] PROJECTION = {
            "_id",
            "special_id",
            "key",
            "value" };

    private final ContentResolver resolver;

    public SpecialValueStore(Context context) {
        this.resolver = context.getContentResolver();
    }

    public Cursor queryBySpecialId(String specialId) {
        return resolver.query(SpecialValueContract.CONTENT_URI, PROJECTION, "special_id = ?",
                new String[] {specialId}, null);
    }
}
