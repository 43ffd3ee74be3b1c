package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of ActivityStackProvider: the one table activity_stack, kept in its own file since the
 * app database dropped it.
 */
public class AddAccountView extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    public AddAccountView(Context context) {
        super(context, "activity_stack.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS activity_stack ("
                + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "activity_key TEXT NOT NULL"
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS activity_stack");
        onCreate(db);
    }
}
