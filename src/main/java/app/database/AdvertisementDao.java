/*
 * Reads and writes advertisement rows through the content resolver, limiting every query, delete
 * and bulk insert to rows whose _version column equals the version given at construction. Writes
 * stamp that version onto each row, so rows stored under another version stay invisible to this
 * instance and untouched by deleteAll.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.List;

import provider.AdvertisementContract;

public final class AdvertisementDao {
    public final ContentResolver contentResolver;
    public final String version;
    public final Context context;

    public AdvertisementDao(Context context, String version) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
        this.version = version;
    }

    public Cursor query(String[] projection) {
        return this.contentResolver.query(AdvertisementContract.CONTENT_URI, projection, "_version = ?", new String[]{this.version}, null);
    }

    public void deleteAll() {
        this.contentResolver.delete(AdvertisementContract.CONTENT_URI, "_version = ?", new String[]{this.version});
    }

    public boolean hasAdvertisementCode() {
        boolean hasCode;
        // The SQL filter NULLIF(advCd, '') is not null drops rows whose code is null or empty, so
        // any returned row already carries a code. The Java check repeats that test on the first
        // row and also yields false when the cursor is null or has no rows.
        Cursor query = this.contentResolver.query(AdvertisementContract.CONTENT_URI, new String[]{"advCd"}, "_version = ? and NULLIF(advCd, '') is not null", new String[]{this.version}, null);
        try {
            if (query == null || !query.moveToFirst() || TextUtils.isEmpty(query.getString(0))) {
                hasCode = false;
            } else {
                hasCode = true;
            }
            return hasCode;
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    public boolean hasEntries() {
        Cursor cursor = query(new String[]{"_id"});
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    return true;
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    public int bulkInsert(List<ContentValues> list) {
        for (ContentValues values : list) {
            // Writes the version into the caller's own ContentValues objects, so the list passed
            // in is changed.
            values.put("_version", this.version);
        }
        return this.contentResolver.bulkInsert(AdvertisementContract.CONTENT_URI, list.toArray(EMPTY_VALUES));
    }

    public static final ContentValues[] EMPTY_VALUES = new ContentValues[0];
}
