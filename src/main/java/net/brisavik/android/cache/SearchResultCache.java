package net.brisavik.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.List;

/**
 * A foreign hotel search's results, kept under a version in a database of the cache directory,
 * one row a hotel in the order found. The cursor of {@link #query()} requeries from the store, so
 * it shows pages added later.
 */
public final class SearchResultCache {

    public static final String[] COLUMNS = {"_id", "hotel_code", "name", "name_alt", "area", "stars", "price", "picture_url"};

    private final SQLiteDatabase db;
    private final String key;

    public SearchResultCache(Context context, String key) {
        this.db = open(context);
        this.key = key;
    }

    private static synchronized SQLiteDatabase open(Context context) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
                new File(context.getCacheDir(), "foreign-hotels.db"), null);
        db.execSQL("CREATE TABLE IF NOT EXISTS hotels (_id INTEGER PRIMARY KEY AUTOINCREMENT, _key TEXT,"
                + " hotel_code TEXT, name TEXT, name_alt TEXT, area TEXT, stars TEXT, price TEXT, picture_url TEXT)");
        return db;
    }

    public void addAll(List<ContentValues> rows) {
        for (ContentValues row : rows) {
            row.put("_key", key);
            db.insert("hotels", null, row);
        }
    }

    public Cursor query() {
        return db.query("hotels", COLUMNS, "_key = ?", new String[] {key}, null, null, "_id");
    }

    public void clear() {
        db.delete("hotels", "_key = ?", new String[] {key});
    }
}
