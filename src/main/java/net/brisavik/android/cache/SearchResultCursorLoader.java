package net.brisavik.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.List;

/**
 * A hotel's plan search results, kept under a key in a database of the cache directory, one row a
 * plan in the order found. The cursor of {@link #query()} requeries from the store, so it shows
 * pages added later.
 */
public final class SearchResultCursorLoader {

    public static final String[] COLUMNS = {"_id", "plan_code", "room_code", "plan_name", "room_name", "price"};

    private final SQLiteDatabase db;
    private final String key;

    public SearchResultCursorLoader(Context context, String key) {
        this.db = open(context);
        this.key = key;
    }

    private static synchronized SQLiteDatabase open(Context context) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
                new File(context.getCacheDir(), "foreign-plans.db"), null);
        db.execSQL("CREATE TABLE IF NOT EXISTS plans (_id INTEGER PRIMARY KEY AUTOINCREMENT, _key TEXT,"
                + " plan_code TEXT, room_code TEXT, plan_name TEXT, room_name TEXT, price TEXT)");
        return db;
    }

    public void addAll(List<ContentValues> rows) {
        for (ContentValues row : rows) {
            row.put("_key", key);
            db.insert("plans", null, row);
        }
    }

    public Cursor query() {
        return db.query("plans", COLUMNS, "_key = ?", new String[] {key}, null, null, "_id");
    }

    public void clear() {
        db.delete("plans", "_key = ?", new String[] {key});
    }
}
