package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table reservation.
 */
public final class ReservationContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/reservations");

    private ReservationContract() {
    }
}
