/*
 * Fills a small SQLite table of review impression choices once, when the database file is created,
 * and reads it back in resource order.
 */
package net.brisavik.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.brisavik.android.R;

/**
 * The review input's choice table (review.db, table impression: _id, code, label), filled on
 * creation from the arrays review_impression_codes and review_impression_labels.
 */
public final class ReviewDbHelper extends SQLiteOpenHelper {
    private final Context context;

    public ReviewDbHelper(Context context) {
        // Version 1 and an empty onUpgrade mean onCreate runs only for a new file, so changes to
        // the resource arrays don't reach a table already on the device.
        super(context, "review.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE impression (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, label TEXT)");
        String[] codes = context.getResources().getStringArray(R.array.review_impression_codes);
        String[] labels = context.getResources().getStringArray(R.array.review_impression_labels);
        // Codes set the row count and labels pair with them by index: fewer labels than codes
        // makes labels[i] throw, and extra labels are dropped.
        for (int i = 0; i < codes.length; i++) {
            ContentValues values = new ContentValues();
            values.put("code", codes[i]);
            values.put("label", labels[i]);
            db.insert("impression", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Every row in order: columns _id, code, label. */
    public Cursor queryAll() {
        // _id order is array order, since the fresh table gave ids 1, 2, 3 as the loop inserted.
        return getReadableDatabase().query("impression", new String[] {"_id", "code", "label"},
                null, null, null, null, "_id");
    }
}
