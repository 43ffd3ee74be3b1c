/*
 * Maps each station of a StationSettingsResponse to one ContentValues row keyed by the column
 * names of train_station, and stamps every row with the version string the class comment names.
 * toContentValues is static and is the class's only entry point; the private constructor keeps the
 * class from being instantiated.
 */
package app.database2;

import android.content.ContentValues;

import java.util.ArrayList;

import net.brisavik.android.model.StationSettings;
import net.brisavik.android.model.StationSettingsResponse;

/**
 * Turns the bundled station list into train_station rows of the bundled version "00000000", the
 * version saveTrainStations replaces.
 */
public final class TrainStationConverter {

    private TrainStationConverter() {
    }

    /** A null response or station list gives no rows. */
    public static ContentValues[] toContentValues(StationSettingsResponse response) {
        // Both null checks come before stations.size(), which would throw on a null list, and they
        // return the shared empty array instead of allocating a new one.
        if (response == null || response.stations == null) {
            return JalanDatabaseHelper.EMPTY_VALUES;
        }
        // The list is presized to the station count; there is one row per station, in list order,
        // so three stations give three rows.
        final ArrayList<ContentValues> rows = new ArrayList<>(response.stations.size());
        for (StationSettings station : response.stations) {
            final ContentValues row = new ContentValues();
            row.put("_version", "00000000");
            row.put("prefecture_code", station.prefectureCode);
            row.put("prefecture_name", station.prefecture);
            row.put("train_line_code", station.lineCd);
            row.put("train_line_name", station.lineName);
            row.put("train_station_code", station.stationCd);
            row.put("train_station_name", station.stationName);
            row.put("train_station_kana_name", station.stationNameKana);
            row.put("x", station.x);
            row.put("y", station.y);
            rows.add(row);
        }
        // Passing the zero-length array lets toArray allocate an array of the right size; for an
        // empty station list, the shared empty array itself comes back.
        return rows.toArray(JalanDatabaseHelper.EMPTY_VALUES);
    }
}
