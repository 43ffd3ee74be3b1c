package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table train_station.
 */
public final class TrainStationContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/train_stations");

    private TrainStationContract() {
    }
}
