/*
 * Returns an open cursor over the key and value rows stored for one special_id in
 * SpecialValueContract, which the caller must close.
 */
package app.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import app.database2.SpecialValueContract;

public final class SpecialValueStore2 {
    public static final String[] COLUMNS = {
            "_id",
            "special_id",
            "key",
            "value"
    };

    public final ContentResolver resolver;

    public SpecialValueStore2(Context context) {
        this.resolver = context.getContentResolver();
    }

    public Cursor query(String specialId) {
        return resolver.query(
                SpecialValueContract.CONTENT_URI,
                COLUMNS,
                "special_id = ?",
                new String[] { specialId },
                null
        );
    }
}
