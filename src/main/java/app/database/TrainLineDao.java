/*
 * Bulk inserts train line rows and reads them back for one prefecture through a ContentResolver;
 * unlike the version-scoped DAOs, it adds no _version column and filters on none.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database2.TrainLineContract;

import java.util.ArrayList;

public final class TrainLineDao {
    public static final ContentValues[] EMPTY_VALUES = new ContentValues[0];
    public static final String[] COLUMNS = {"_id", "train_line_code", "train_line_name", "prefecture_code"};
    public final ContentResolver resolver;

    public TrainLineDao(Context context) {
        this.resolver = context.getContentResolver();
    }

    public int insertAll(ArrayList<ContentValues> items) {
        // Rows are inserted exactly as given; the return value is the count reported by
        // bulkInsert.
        return this.resolver.bulkInsert(TrainLineContract.CONTENT_URI, items.toArray(EMPTY_VALUES));
    }

    public Cursor queryByPrefecture(String prefectureCode) {
        // The caller owns the returned cursor and closes it.
        return this.resolver.query(TrainLineContract.CONTENT_URI, COLUMNS, "prefecture_code = ?", new String[]{prefectureCode}, null);
    }
}
