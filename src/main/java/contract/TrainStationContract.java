package contract;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table main_train_station.
 */
public final class TrainStationContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/main_train_stations");

    private TrainStationContract() {
    }
}
