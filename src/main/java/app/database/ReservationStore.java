/*
 * Keeps review rows keyed by reservation code in the PostHotelReviewContract table; COLUMNS lists
 * the columns that queries read back. Rows are inserted one at a time and are read or deleted by
 * reservation code. deleteOld prunes rows whose register_date falls more than 60 days before the
 * start of the current day on CalendarUtils.getTokyoCalendar.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Calendar;

import app.database2.PostHotelReviewContract;
import app.search.CalendarUtils;

public final class ReservationStore {
    public static final String[] COLUMNS = {
            "_id",
            "reservation_code",
            "room_rating",
            "breakfast_rating",
            "service_rating",
            "bath_rating",
            "dinner_rating",
            "clean_rating",
            "total_rating",
            "scene",
            "comment",
            "cost",
            "open",
            "register_date",
            "title"
    };

    public final ContentResolver resolver;

    public ReservationStore(Context context) {
        this.resolver = context.getContentResolver();
    }

    public int deleteByReservation(String reservationCode) {
        return resolver.delete(
                PostHotelReviewContract.CONTENT_URI,
                "reservation_code = ? ",
                new String[] { reservationCode }
        );
    }

    /**
     * Sets the cutoff to the start of today minus 60 days, then deletes rows whose register_date,
     * in milliseconds, is earlier and returns the count. A row registered exactly at the cutoff is
     * kept, because the test is strict.
     */
    public int deleteOld() {
        final Calendar dateFrom = CalendarUtils.getTokyoCalendar();
        CalendarUtils.clearTimeOfDay(dateFrom);
        dateFrom.add(Calendar.DATE, -60);

        return resolver.delete(
                PostHotelReviewContract.CONTENT_URI,
                "register_date < ? ",
                new String[] { String.valueOf(dateFrom.getTimeInMillis()) }
        );
    }

    /**
     * Returns the Uri the provider gives for the new row.
     */
    public Uri insert(ContentValues values) {
        return resolver.insert(
                PostHotelReviewContract.CONTENT_URI,
                values
        );
    }

    /**
     * Returns a cursor over COLUMNS for the reservation; the caller closes it.
     */
    public Cursor query(String reservationCode) {
        return resolver.query(
                PostHotelReviewContract.CONTENT_URI,
                COLUMNS,
                "reservation_code = ? ",
                new String[] { reservationCode },
                null
        );
    }
}
