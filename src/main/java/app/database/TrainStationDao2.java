/*
 * Stores station rows per version: insertAll sets _version on each ContentValues before a bulk
 * insert, query finds a station by code within that version, and deleteByVersion removes that
 * version's rows.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database2.TrainStationContract;

import java.util.ArrayList;

public final class TrainStationDao2 {
    public static final String[] COLUMNS = {"_id", "prefecture_code", "prefecture_name", "train_line_code", "train_line_name", "train_station_code", "train_station_name", "train_station_kana_name"};
    public static final ContentValues[] EMPTY_VALUES = new ContentValues[0];
    public Context context;
    public final ContentResolver resolver;
    public final String version;

    public TrainStationDao2(Context context, String version) {
        this.resolver = context.getContentResolver();
        this.version = version;
        this.context = context;
    }

    public void deleteByVersion() {
        this.resolver.delete(TrainStationContract.CONTENT_URI, "_version = ?", new String[]{this.version});
    }

    public void insertAll(ArrayList<ContentValues> items) {
        for (ContentValues v : items) {
            // Changes the caller's values in place; the row count returned by the bulk insert is
            // discarded.
            v.put("_version", this.version);
        }
        this.resolver.bulkInsert(TrainStationContract.CONTENT_URI, items.toArray(EMPTY_VALUES));
    }

    /** The stored rows (all columns) of one station in this version. */
    public Cursor query(String trainStationCode) {
        // The caller closes the returned cursor.
        return this.resolver.query(TrainStationContract.CONTENT_URI, null, "_version = ? AND train_station_code = ?",
                new String[]{this.version, trainStationCode}, null);
    }
}
