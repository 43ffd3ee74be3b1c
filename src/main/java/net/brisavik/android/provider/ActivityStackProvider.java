/*
 * Exposes one table, activity_stack, through a content provider. URI_MATCHER recognises a single
 * path under its authority, and tableFor maps that path to a TableSelection. query, update and
 * delete apply the caller's selection through that object against the helper created in onCreate,
 * while insert writes with the raw table name and returns the new row's URI. Writes notify
 * observers, and query registers each cursor on the requested URI so it hears of later changes.
 */
package net.brisavik.android.provider;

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

import database.AddAccountView;
import app.database2.TableSelection;

/**
 * Content provider for the activity stack.
 */
public class ActivityStackProvider extends ContentProvider {

    public static final boolean DEBUG = Log.isLoggable("JalanProvider", Log.VERBOSE);

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android.activity_stack");

    /**
     * Match code for the activity_stack path; any other URI matches as UriMatcher.NO_MATCH (-1).
     */
    private static final int ACTIVITY_STACK = 600;

    /**
     * Built once at class load and shared by tableFor and every CRUD method.
     */
    public static final UriMatcher URI_MATCHER = buildUriMatcher();

    public SQLiteOpenHelper dbHelper;

    /**
     * Accepts only the activity_stack URI and throws UnsupportedOperationException for any other;
     * update and delete rely on this to reject unknown URIs because they don't check the match
     * themselves.
     */
    public static TableSelection tableFor(Uri uri) {

        var selection = new TableSelection();
        switch (URI_MATCHER.match(uri)) {
            case ACTIVITY_STACK:
                return selection.table("activity_stack");
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * The path is matched exactly, so a row URI such as the one insert returns (activity_stack/42)
     * does not match and is rejected by the other methods.
     */
    public static UriMatcher buildUriMatcher() {

        var matcher = new UriMatcher(UriMatcher.NO_MATCH);

        matcher.addURI("net.brisavik.android.activity_stack", "activity_stack", ACTIVITY_STACK);

        return matcher;
    }

    /**
     * Returns true without opening the database; the helper opens it on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new AddAccountView(getContext());
        return true;
    }


    /**
     * Throws for every URI, including the one this provider serves.
     */
    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        if (DEBUG) {
            new StringBuilder()
                    .append("query(uri=").append(uri)
                    .append(", proj=").append(Arrays.toString(projection)).append(")");
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        final int match = URI_MATCHER.match(uri);
        Cursor c;
        // Unlike update and delete, an unmatched URI here returns null instead of throwing.
        switch (match) {
            case ACTIVITY_STACK:
                TableSelection tableSelection = tableFor(uri);
                c = tableSelection
                        .where(selection, selectionArgs)
                        .query(db, projection, sortOrder);
                break;
            default:
                return null;
        }

        // The cursor observes this URI and its descendants, so both the table-level notifications
        // from update and delete and the row-level ones from insert reach it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        if (DEBUG) {
            new StringBuilder()
                    .append("insert(uri=").append(uri).append(", values=")
                    .append(values.toString()).append(")");
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = URI_MATCHER.match(uri);
        Uri result;
        switch (match) {
            case ACTIVITY_STACK:
                // For a new row id of 42 the result is the table URI with "/42" appended, and only
                // that row URI is notified.
                long id = db.insertOrThrow("activity_stack", null, values);
                if (id == -1) {
                    throw new SQLException("Failed to insert row into " + uri);
                } else {
                    result = Uri.withAppendedPath(uri, String.valueOf(id));
                    getContext().getContentResolver().notifyChange(result, null);
                    return result;
                }
            default:
                return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        if (DEBUG) {
            new StringBuilder()
                    .append("update(uri=").append(uri)
                    .append(", values=").append(values.toString()).append(")");
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsUpdated = tableFor(uri).where(selection, selectionArgs).update(db, values);
        // Observers are notified even when no row was updated; delete does the same.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        if (DEBUG) {
            new StringBuilder()
                    .append("delete(uri=").append(uri).append(")");
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsDeleted = tableFor(uri).where(selection, selectionArgs).delete(db);
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }
}
