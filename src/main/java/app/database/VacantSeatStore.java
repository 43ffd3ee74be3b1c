/*
 * Stores and queries vacant-seat rows through a content provider, and scopes every operation to
 * the version string and carrier id fixed at construction. saveSeats stamps each seat with those
 * two values plus the caller's direction flag and board date, then writes them all in one bulk
 * insert. deleteSeats removes every row for that version and carrier, and the three load methods
 * build CursorLoaders filtered the same way. The Context is held weakly, so once it has been
 * collected each method returns 0 or null without touching the provider.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.model.DpVacantSeat;
import net.brisavik.android.provider.DpContract;

public class VacantSeatStore {
    /**
     * Weak so that this store does not keep the Context alive; each method reads it afresh and
     * bails out when it has been cleared.
     */
    public final WeakReference<Context> contextRef;
    public final String version;
    public final int carrierId;

    public VacantSeatStore(@NonNull Context context, @NonNull String version, int carrierId) {
        contextRef = new WeakReference<>(context);
        this.version = version;
        this.carrierId = carrierId;
    }

    /**
     * Returns the insert count reported by the provider; a null list returns 0 without a call,
     * while an empty list still issues a bulkInsert with an empty array.
     */
    public int saveSeats(@Nullable List<DpVacantSeat> seats, int outInFlg, String boardDate) {
        Context context = contextRef.get();
        if (context == null || seats == null) return 0;
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (DpVacantSeat seat : seats) {
            // Overwrites whatever scoping values the seat already carried, so rows written here
            // always match the selection used by deleteSeats and the loaders; the caller's objects
            // are changed in place.
            seat.version = version;
            seat.outInFlg = outInFlg;
            seat.carrierId = carrierId;
            seat.boardDate = boardDate;
            contentValuesList.add(DpContract.DpVacantSeat.createContentValues(seat));
        }
        return context.getContentResolver().bulkInsert(DpContract.DpVacantSeat.CONTENT_URI, contentValuesList.toArray(new ContentValues[contentValuesList.size()]));
    }

    /**
     * Deletes rows of both directions, since out_in_flg is not part of the selection; carrierId is
     * bound as its decimal string, for example 12 becomes "12".
     */
    public int deleteSeats() {
        Context context = contextRef.get();
        if (context == null) return 0;
        return context.getContentResolver().delete(DpContract.DpVacantSeat.CONTENT_URI,
                "_version = ? AND carrier_id = ?",
                new String[] {this.version, Integer.toString(this.carrierId)});
    }

    public Loader<Cursor> loadSeats(int outInFlg) {
        Context context = contextRef.get();
        if (context == null) return null;
        // Sorts lower air_transit_flg first, then earlier departure times and flight numbers, and
        // within one flight puts the highest cabin and booking class first.
        return new CursorLoader(context, DpContract.DpVacantSeat.CONTENT_URI, DpContract.DpVacantSeat.ALL_COLUMNS,
                "_version = ? AND carrier_id = ? AND out_in_flg = ?",
                new String[] {this.version, Integer.toString(this.carrierId), Integer.toString(outInFlg)},
                "air_transit_flg ASC, dep_times ASC, flight_no ASC, cabin_class DESC,booking_class DESC");
    }

    /**
     * Returns selected rows of both directions ordered by out_in_flg, so rows with flag 0 come
     * before rows with flag 1.
     */
    public Loader<Cursor> loadSelectedSeats() {
        Context context = contextRef.get();
        if (context == null) return null;
        return new CursorLoader(context, DpContract.DpVacantSeat.CONTENT_URI, DpContract.DpVacantSeat.ALL_COLUMNS,
                "_version = ? AND carrier_id = ? AND selected = 1",
                new String[] {this.version, Integer.toString(this.carrierId)},
                "out_in_flg ASC");
    }

    /**
     * With no sort order given, rows come back in whatever order the provider chooses.
     */
    public Loader<Cursor> loadSelectedSeatsByDirection(int outInFlg) {
        Context context = contextRef.get();
        if (context == null) return null;
        return new CursorLoader(context, DpContract.DpVacantSeat.CONTENT_URI, DpContract.DpVacantSeat.ALL_COLUMNS,
                "_version = ? AND carrier_id = ? AND selected = 1 AND out_in_flg = ?",
                new String[] {this.version, Integer.toString(this.carrierId), Integer.toString(outInFlg)},
                null);
    }
}
