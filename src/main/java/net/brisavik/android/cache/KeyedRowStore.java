package net.brisavik.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One search's rows, kept under a key in a table of a database in the cache directory, in the order
 * found. The cursor of {@link #query()} requeries from the store, so it shows pages added later.
 */
abstract class KeyedRowStore {

    private static final Map<String, SQLiteDatabase> DATABASES = new HashMap<>();

    private final SQLiteDatabase db;
    private final String table;
    private final String[] columns;
    private final String key;

    /** {@code columnsSql}: the table's columns after {@code _id} and {@code _key}. */
    KeyedRowStore(Context context, String file, String table, String columnsSql, String[] columns, String key) {
        this.db = open(context, file, table, columnsSql);
        this.table = table;
        this.columns = columns;
        this.key = key;
    }

    private static synchronized SQLiteDatabase open(Context context, String file, String table, String columnsSql) {
        File path = new File(context.getCacheDir(), file);
        SQLiteDatabase db = DATABASES.get(path.getPath());
        if (db == null) {
            db = SQLiteDatabase.openOrCreateDatabase(path, null);
            DATABASES.put(path.getPath(), db);
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _key TEXT, "
                + columnsSql + ")");
        return db;
    }

    public void addAll(List<ContentValues> rows) {
        for (ContentValues row : rows) {
            row.put("_key", key);
            db.insert(table, null, row);
        }
    }

    public Cursor query() {
        return db.query(table, columns, "_key = ?", new String[] {key}, null, null, "_id");
    }

    public void clear() {
        db.delete(table, "_key = ?", new String[] {key});
    }
}
