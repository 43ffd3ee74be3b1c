/*
 * Stores the fetched foreign destinations in a local SQLite database, with one table for countries
 * and one for large areas, and serves them through the ContentResolver. Every operation maps the
 * URI's last path segment to a table through table(), so both tables share the same query, insert,
 * bulk insert, delete and update code. Writes notify observers of the URI they used. Query
 * registers its cursor on that URI, so open cursors learn of later changes.
 */
package net.brisavik.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The foreign destinations the area service fetched: countries and their areas
 * (ForeignCountries, ForeignLargeAreas), a table each.
 */
public final class ForeignAreaProvider extends ContentProvider {

    /**
     * ForeignCountries and ForeignLargeAreas build their content URIs from this authority.
     */
    static final String AUTHORITY = "net.brisavik.android.foreign";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The tables are created when the database file is first opened, not when the provider
        // starts.
        helper = new SQLiteOpenHelper(getContext(), "foreign_areas.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE countries (_id INTEGER PRIMARY KEY AUTOINCREMENT, country_code TEXT,"
                        + " country_eng_name TEXT, country_name TEXT, region_name TEXT, display_name TEXT)");
                db.execSQL("CREATE TABLE large_areas (_id INTEGER PRIMARY KEY AUTOINCREMENT, prefecture_code TEXT,"
                        + " large_area_code TEXT, large_area_eng_name TEXT, large_area_jpn_name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * Only the bare table URIs pass: any other last segment, for example the id in
     * ".../countries/5", throws IllegalArgumentException.
     */
    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if (!"countries".equals(table) && !"large_areas".equals(table)) {
            throw new IllegalArgumentException(uri.toString());
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
                null, null, sortOrder == null ? "_id" : sortOrder);
        Context context = getContext();
        cursor.setNotificationUri(context.getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // The new row id is appended to the given URI; SQLiteDatabase.insert returns -1 when the
        // row could not be written, and that -1 then ends the URI.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // One transaction commits all rows together and only one change is notified; if an
        // exception ends the loop, endTransaction rolls back every row. The count returned is the
        // array length, not the number of rows written.
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                db.insert(table(uri), null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return values.length;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
