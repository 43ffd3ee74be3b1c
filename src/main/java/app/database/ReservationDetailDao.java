/*
 * Gives version-scoped access to reservation detail rows: insertAll tags each ContentValues with
 * the version before a bulk insert, and both query methods and deleteByVersion filter on that same
 * _version value.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database2.ReservationDetailContract;

import java.util.List;

public final class ReservationDetailDao {
    public static final ContentValues[] EMPTY_VALUES = new ContentValues[0];
    public final ContentResolver resolver;
    public final String version;

    public ReservationDetailDao(Context context, String version) {
        this.resolver = context.getContentResolver();
        this.version = version;
    }

    public void deleteByVersion() {
        this.resolver.delete(ReservationDetailContract.CONTENT_URI, "_version = ?", new String[]{this.version});
    }

    public int insertAll(List<ContentValues> items) {
        for (ContentValues v : items) {
            // Changes the caller's values in place; an existing _version key is replaced.
            v.put("_version", this.version);
        }
        return this.resolver.bulkInsert(ReservationDetailContract.CONTENT_URI, items.toArray(EMPTY_VALUES));
    }

    public Cursor query(String[] columns) {
        // A null columns array asks the provider for all columns; the caller closes the returned
        // cursor.
        return this.resolver.query(ReservationDetailContract.CONTENT_URI, columns, "_version = ?", new String[]{this.version}, null);
    }

    public Cursor queryByReservation(String[] columns, String reservationCode) {
        // Same as query, but narrowed to one reservation code within the same version.
        return this.resolver.query(ReservationDetailContract.CONTENT_URI, columns, "_version = ? AND reservation_code = ?", new String[]{this.version, reservationCode}, null);
    }
}
