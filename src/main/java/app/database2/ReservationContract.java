package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table reservation_history (past stays).
 */
public final class ReservationContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/reservation_historys");

    private ReservationContract() {
    }
}
