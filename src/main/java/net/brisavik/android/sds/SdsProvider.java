package net.brisavik.android.sds;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.util.Arrays;

import app.database2.TableSelection;

import app.sds.SdsDatabaseHelper;

/**
 * SdsProvider for JalanSDS.
 */
public class SdsProvider extends ContentProvider {
    /**
     * Evaluated once at class load, so changing the log level later has no effect until the
     * process restarts.
     */
    public static final boolean DEBUG = Log.isLoggable("JalanSdsProvider", Log.DEBUG);

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android.sds");

    /**
     * Match codes returned by URI_MATCHER; they must stay distinct from each other and from
     * UriMatcher.NO_MATCH.
     */
    private static final int URI_NOTIFICATION = 23;
    private static final int URI_APP_VERSION_INFO = 37;

    /**
     * Static fields initialize in source order, and buildUriMatcher reads CONTENT_URI, so this
     * field must stay below CONTENT_URI.
     */
    public static final UriMatcher URI_MATCHER = buildUriMatcher();

    /**
     * Null until onCreate runs; every CRUD method dereferences it.
     */
    public SQLiteOpenHelper dbHelper;

    @Override
    public String getType(Uri uri) {
        // Throws for every URI, including the two the matcher accepts.
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (DEBUG) {
            String.format("insert(uri=%s, values=%s)", uri, values.toString());
        }
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        Uri result = null;
        switch (URI_MATCHER.match(uri)) {
            case URI_NOTIFICATION: {
                // insertOrThrow signals failure with an SQLException; the -1 check also rejects a
                // -1 row id.
                final long id = db.insertOrThrow("sds_notifications", null, values);
                if (id == -1) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                // The new row id is appended, e.g. id 5 gives …/sds_notification/5, and observers
                // are notified on that row URI.
                result = Uri.withAppendedPath(uri, String.valueOf(id));
                getContext().getContentResolver().notifyChange(result, null);
                break;
            }
            case URI_APP_VERSION_INFO: {
                final long id = db.insertOrThrow("sds_app_version_info", null, values);
                if (id == -1) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                result = Uri.withAppendedPath(uri, String.valueOf(id));
                getContext().getContentResolver().notifyChange(result, null);
                break;
            }
            // The matcher has no row-id patterns, so a URI such as …/sds_notification/5 also lands
            // here.
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        return result;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // With only a default branch, every URI is rejected and nothing is inserted.
        switch (URI_MATCHER.match(uri)) {
            default: {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (DEBUG) {
            String.format("delete(uri=%s)", uri);
        }
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // tableFor throws before any row is touched when the URI is unknown. Observers are
        // notified on the URI as given.
        final int delCount = tableFor(uri).where(selection, selectionArgs).delete(db);
        getContext().getContentResolver().notifyChange(uri, null);
        return delCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (DEBUG) {
            String.format("update(uri=%s, values=%s)", uri, values.toString());
        }
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Same path as delete: the table comes from the URI, the caller's selection is applied,
        // then observers are notified on the URI.
        final int result = tableFor(uri).where(selection, selectionArgs).update(db, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    @Override
    public boolean onCreate() {
        // Returning true marks the provider as ready. The database itself is opened through the
        // getReadable/WritableDatabase calls in each operation.
        dbHelper = new SdsDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (DEBUG) {
            String.format("query(uri=%s, proj=%s)", uri, Arrays.toString(projection));
        }
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        final Cursor cursor =
                tableFor(uri).where(selection, selectionArgs).query(db, projection, sortOrder);
        // Ties the cursor to this URI, so a notifyChange from a write to it lets cursor observers
        // react.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    public static TableSelection tableFor(Uri uri) {
        // A fresh TableSelection per call, so separate operations never share one instance.
        final TableSelection table = new TableSelection();
        switch (URI_MATCHER.match(uri)) {
            case URI_NOTIFICATION: {
                return table.table("sds_notifications");
            }
            case URI_APP_VERSION_INFO: {
                return table.table("sds_app_version_info");
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    /**
     * Only the two exact paths are registered, with no wildcards, so any other path returns
     * NO_MATCH.
     */
    public static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(CONTENT_URI.getAuthority(), "sds_notification", URI_NOTIFICATION);
        matcher.addURI(CONTENT_URI.getAuthority(), "sds_app_version_info", URI_APP_VERSION_INFO);

        return matcher;
    }
}
