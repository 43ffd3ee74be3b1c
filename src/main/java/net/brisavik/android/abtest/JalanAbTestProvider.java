/*
 * Content provider for A/B test settings, backed by the database that AbTestDatabaseHelper opens.
 * Each operation logs when verbose logging is enabled for the tag and opens the database through
 * dbHelper. It then resolves the target table from the URI through uriMatcher and throws for a URI
 * it does not match. Delete and update notify observers of the URI, and query cursors watch that
 * URI, so observers re-read after a write.
 */
package net.brisavik.android.abtest;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.util.Arrays;

import net.brisavik.android.provider.TableQuery;

/**
 * ABテスト設定のContentProvider
 */
public final class JalanAbTestProvider extends ContentProvider {

    private static final String TAG = "JalanAbTestProvider";

    /**
     * Evaluated once when the class loads, so a later change of the log level takes effect only in
     * a new process.
     */
    private static final boolean debug = Log.isLoggable(TAG, Log.VERBOSE);

    static final Uri contentUri = Uri.parse("content://net.brisavik.android.abtest.db");

    /**
     * Built once per process; any URI not added to it matches as UriMatcher.NO_MATCH.
     */
    private static final UriMatcher uriMatcher = createUriMatcher();

    private SQLiteOpenHelper dbHelper;

    private static UriMatcher createUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        return matcher;
    }

    /**
     * Maps a URI to a TableQuery that the query, update and delete paths chain selection onto; a
     * URI that does not match throws UnsupportedOperationException.
     */
    private static TableQuery resolveTable(Uri uri) {
        final TableQuery query = new TableQuery();
        switch (uriMatcher.match(uri)) {
        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        switch (uriMatcher.match(uri)) {
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (debug) {
            Log.v(TAG, "delete(uri=" + uri + ")");
        }
        // The helper opens or creates the database on first use.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int res = resolveTable(uri).selection(selection, selectionArgs).delete(db);
        // Notifying after the write lets cursors that query registered for this URI refresh.
        getContext().getContentResolver().notifyChange(uri, null);
        return res;
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (debug) {
            Log.v(TAG, "insert(uri=" + uri + ", values=" + values.toString() + ")");
        }
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Only builds the helper here; the database itself opens lazily on the first read or write.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new AbTestDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (debug) {
            Log.v(TAG, "query(uri=" + uri + ", proj=" + Arrays.toString(projection) + ")");
        }
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        switch (uriMatcher.match(uri)) {
        default:
            break;
        }
        final Cursor cursor = resolveTable(uri).selection(selection, selectionArgs).query(db, projection, sortOrder);
        // Watching the URI lets this cursor hear the notifyChange calls made by delete and update.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (debug) {
            Log.v(TAG, "update(uri=" + uri + ", values=" + values.toString() + ")");
        }
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int res = resolveTable(uri).selection(selection, selectionArgs).update(db, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return res;
    }
}
