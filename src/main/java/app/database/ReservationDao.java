/*
 * Reads and writes reservation rows through a ContentResolver, and each operation is limited to
 * rows whose _version equals the string given at construction. insertAll stamps that version on
 * the rows it writes, queryAll and count read them, updateByReservation edits one reservation's
 * rows and deleteByVersion clears the version.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database2.ReservationContract;

import java.util.List;

public final class ReservationDao {
    public static final ContentValues[] EMPTY_VALUES = new ContentValues[0];
    public final ContentResolver resolver;
    public final String version;

    public ReservationDao(Context context, String version) {
        this.resolver = context.getContentResolver();
        this.version = version;
    }

    public void deleteByVersion() {
        this.resolver.delete(ReservationContract.CONTENT_URI, "_version = ?", new String[]{this.version});
    }

    /**
     * Counts by opening the full version query and closing it; if getCount throws, close is still
     * attempted and any failure from close is attached as suppressed to the original throwable.
     */
    public int count() {
        Cursor cursor = queryAll();
        try {
            int count = cursor.getCount();
            if (cursor != null) {
                cursor.close();
            }
            return count;
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
    }

    public int insertAll(List<ContentValues> items) {
        for (ContentValues v : items) {
            v.put("_version", this.version);
        }
        return this.resolver.bulkInsert(ReservationContract.CONTENT_URI, items.toArray(EMPTY_VALUES));
    }

    public Cursor queryAll() {
        // A null projection returns all columns; the caller owns the returned cursor.
        return this.resolver.query(ReservationContract.CONTENT_URI, null, "_version = ?", new String[]{this.version}, null);
    }

    public void updateByReservation(String reservationCode, ContentValues values) {
        // Updates every row with that reservation code within this version; the count of rows
        // changed is discarded.
        this.resolver.update(ReservationContract.CONTENT_URI, values, "_version = ? AND reservation_code = ? ", new String[]{this.version, reservationCode});
    }
}
