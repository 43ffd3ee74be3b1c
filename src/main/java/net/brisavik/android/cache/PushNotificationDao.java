package net.brisavik.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * History of the legacy (GCM / PUSNA) push messages by type. Columns by position: 0 _id, 1 type,
 * 2 status ("0" until the message is pushed or launched), 3 params.
 */
public class PushNotificationDao {

    public final SQLiteOpenHelper helper;

    public PushNotificationDao(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "push_notification.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS push_notification (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, type TEXT UNIQUE, status TEXT, params TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The row of the given type; an empty cursor when none is stored.
     */
    public Cursor findByType(String type) {
        return helper.getReadableDatabase().query("push_notification",
                new String[]{"_id", "type", "status", "params"}, "type = ?", new String[]{type}, null, null, null);
    }

    public int updateStatus(String type, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        return helper.getWritableDatabase().update("push_notification", values, "type = ?", new String[]{type});
    }
}
