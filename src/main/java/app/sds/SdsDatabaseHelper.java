/*
 * SQLite helper for the jalan_sds.db file at schema version 3, holding an app-version table and a
 * notifications table. onCreate builds both tables. onUpgrade rebuilds the version table and, when
 * coming from version 2 or earlier, adds the message and url columns to notifications. Both paths
 * end by starting VACUUM on a background thread.
 */
package app.sds;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SdsDatabaseHelper extends SQLiteOpenHelper {
    public static final boolean loggable = Log.isLoggable("JalanSdsDatabase", Log.DEBUG);

    public SdsDatabaseHelper(Context context) {
        super(context, "jalan_sds.db", null, 3);
    }

    /**
     * Runs only for upgrades from schema version 2 or earlier; onUpgrade swallows any exception
     * these ALTER statements throw.
     */
    public static void addNotificationColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE sds_notifications ADD message TEXT DEFAULT NULL");
        db.execSQL("ALTER TABLE sds_notifications ADD url TEXT DEFAULT NULL");
    }

    /**
     * The table is dropped first, so any stored version info is lost every time this runs,
     * including on each upgrade.
     */
    public static void createAppVersionTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS sds_app_version_info");
        db.execSQL("CREATE TABLE IF NOT EXISTS sds_app_version_info (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, version TEXT, version_up_cd TEXT, message TEXT, already_read TEXT )");
    }

    public static void createNotificationTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS sds_notifications");
        db.execSQL("CREATE TABLE IF NOT EXISTS sds_notifications (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, notification_no INTEGER, category TEXT, title TEXT, content TEXT, notification_date TEXT, already_read TEXT ,importance TEXT, sort_order INTEGER, message TEXT, url TEXT )");
    }

    public void onCreate(SQLiteDatabase db) {
        createAppVersionTable(db);
        createNotificationTable(db);
        this.vacuumDatabase();
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing changes on a read-only database or when both versions are equal. On upgrade the
        // notifications table keeps its rows and only the version table is rebuilt.
        if (!db.isReadOnly()) {
            if (oldVersion != newVersion) {
                if (Log.isLoggable("Upgrade", 5)) {
                    String.format("Upgrading database from version %d to %d, which will destroy all old data", oldVersion, newVersion);
                }

                createAppVersionTable(db);
                if (oldVersion <= 2) {
                    try {
                        addNotificationColumns(db);
                    } catch (Exception ignore) {
                    }
                }

                this.vacuumDatabase();
            }

        }
    }

    /**
     * Runs VACUUM on a new thread through getWritableDatabase, so the caller returns without
     * waiting for it.
     */
    public final void vacuumDatabase() {
        (new Thread() {
            public void run() {
                getWritableDatabase().execSQL("VACUUM");
            }
        }).start();
    }
}
