/*
 * Keeps searched foreign destinations in a private SQLite file. add replaces an earlier row of the
 * same destination, so a repeated search gets the newest id. query and delete work by row id,
 * clear empties the table, and the loader lists all rows newest first off the main thread. The
 * COLUMN_ indexes match the COLUMNS projection that both readers use.
 */
package net.brisavik.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The foreign destinations searched, newest last: row columns _id, prefecture_code,
 * large_area_code, destination, title.
 */
public final class ForeignHistoryStore {

    /**
     * These indexes hold only because query and the loader both project COLUMNS in this order;
     * change one and the other must follow.
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_PREFECTURE_CODE = 1;
    public static final int COLUMN_LARGE_AREA_CODE = 2;
    public static final int COLUMN_DESTINATION = 3;
    public static final int COLUMN_TITLE = 4;

    private static final String[] COLUMNS = {"_id", "prefecture_code", "large_area_code", "destination", "title"};

    private final SQLiteOpenHelper helper;
    private final Context context;

    public ForeignHistoryStore(Context context) {
        this.context = context;
        helper = new SQLiteOpenHelper(context, "foreign_history.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, prefecture_code TEXT,"
                        + " large_area_code TEXT, destination TEXT, title TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Enters a destination; an earlier entry of the same destination gives way to it. */
    public void add(String prefectureCode, String largeAreaCode, String destination, String title) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deleting first means a destination searched twice leaves one row, whose new
        // AUTOINCREMENT id sorts it newest in the loader.
        db.delete("history", "destination = ?", new String[] {destination});
        ContentValues values = new ContentValues();
        values.put("prefecture_code", prefectureCode);
        values.put("large_area_code", largeAreaCode);
        values.put("destination", destination);
        values.put("title", title);
        db.insert("history", null, values);
    }

    /** The entry of that row id. */
    public Cursor query(int rowId) {
        // Returns at most one row, as _id is the primary key; an id already deleted gives an empty
        // cursor.
        return helper.getReadableDatabase().query("history", COLUMNS, "_id = ?",
                new String[] {String.valueOf(rowId)}, null, null, null);
    }

    /** Removes the entry of that row id. */
    public void delete(int rowId) {
        helper.getWritableDatabase().delete("history", "_id = ?", new String[] {String.valueOf(rowId)});
    }

    /** Removes every entry. */
    public void clear() {
        helper.getWritableDatabase().delete("history", null, null);
    }

    /** Every entry, newest first, read off the main thread each time the loader starts. */
    public Loader<Cursor> createLoader() {
        return new AsyncTaskLoader<Cursor>(context) {
            @Override
            protected void onStartLoading() {
                // No result is cached, so every start queries the table again.
                forceLoad();
            }

            @Override
            public Cursor loadInBackground() {
                Cursor cursor = helper.getReadableDatabase().query("history", COLUMNS, null, null, null, null, "_id DESC");
                // getCount makes the lazy cursor run its query here on the background thread
                // rather than on first use in the UI.
                cursor.getCount();
                return cursor;
            }
        };
    }
}
