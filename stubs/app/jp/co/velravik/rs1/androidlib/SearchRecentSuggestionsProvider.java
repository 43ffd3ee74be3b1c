// Stand-in for the jp.co.velravik androidlib's SearchRecentSuggestionsProvider (not served by any
// registry): a recent-query provider for android.provider.SearchRecentSuggestions, like the
// framework's, but with its own database per prefix so that several live in one app. The mode is
// SearchRecentSuggestions' DATABASE_MODE_* flags (2 adds a second line).
package jp.co.velravik.rs1.androidlib;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

public class SearchRecentSuggestionsProvider extends ContentProvider {

    private static final String TABLE = "suggestions";
    private static final int MODE_2LINES = 2;

    private final String authority;
    private final String databasePrefix;
    private final int mode;
    private SQLiteOpenHelper helper;

    public SearchRecentSuggestionsProvider(String authority, String databasePrefix, int mode) {
        this.authority = authority;
        this.databasePrefix = databasePrefix;
        this.mode = mode;
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), databasePrefix + "suggestions.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE suggestions (_id INTEGER PRIMARY KEY, display1 TEXT UNIQUE ON CONFLICT REPLACE,"
                        + " display2 TEXT, query TEXT, date LONG)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("DROP TABLE IF EXISTS suggestions");
                onCreate(db);
            }
        };
        return true;
    }

    private boolean isSuggestQuery(Uri uri) {
        return SearchManager.SUGGEST_URI_PATH_QUERY.equals(uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteDatabase db = helper.getReadableDatabase();
        if (!isSuggestQuery(uri)) {
            return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        }
        // Search suggestions: the queries containing the typed text, newest first.
        final String typed = selectionArgs == null || selectionArgs.length == 0 ? "" : selectionArgs[0];
        final String[] columns = (mode & MODE_2LINES) != 0
                ? new String[] {"_id", "display1 AS " + SearchManager.SUGGEST_COLUMN_TEXT_1,
                        "display2 AS " + SearchManager.SUGGEST_COLUMN_TEXT_2,
                        "query AS " + SearchManager.SUGGEST_COLUMN_QUERY}
                : new String[] {"_id", "display1 AS " + SearchManager.SUGGEST_COLUMN_TEXT_1,
                        "query AS " + SearchManager.SUGGEST_COLUMN_QUERY};
        final Cursor cursor;
        if (TextUtils.isEmpty(typed)) {
            cursor = db.query(TABLE, columns, null, null, null, null, "date DESC");
        } else {
            cursor = db.query(TABLE, columns, "display1 LIKE ?", new String[] {"%" + typed + "%"}, null, null, "date DESC");
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return isSuggestQuery(uri) ? SearchManager.SUGGEST_MIME_TYPE : "vnd.android.cursor.dir/suggestion";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final long id = helper.getWritableDatabase().insert(TABLE, null, values);
        if (id < 0) {
            return null;
        }
        final Uri inserted = ContentUris.withAppendedId(Uri.parse("content://" + authority + "/" + TABLE), id);
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final int count = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not implemented");
    }
}
