package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table reservation (reservations still to come).
 */
public final class ReservationDetailContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/reservations");

    private ReservationDetailContract() {
    }
}
