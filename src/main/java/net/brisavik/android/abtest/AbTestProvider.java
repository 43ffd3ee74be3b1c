/*
 * Exposes the SQLite table AbTest, kept in a database of the same name at schema version 4, as a
 * ContentProvider. URI_MATCHER sorts each request URI into the whole table (AbTest) or a single
 * row (AbTest/<number>), and delete, update and query narrow the single-row case by its _id. Any
 * other URI throws IllegalArgumentException, and getType throws for every URI. insert and update
 * stamp CREATE_DATE with the current time, each write notifies observers of its URI, and query
 * registers its cursor for those notifications.
 */
package net.brisavik.android.abtest;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * ABテストのプロバイダークラスです。
 */
public final class AbTestProvider extends ContentProvider {

    /** ABテスト Content URI */
    public static final Uri CONTENT_URI
            = Uri.parse("content://net.brisavik.android.abtest/AbTest");

    /**
     * The match codes are compile-time constants, so they can be used here even though they are
     * declared further down.
     */
    public static final UriMatcher URI_MATCHER = buildUriMatcher();
    /**
     * Maps each of the four columns to itself; once set on the builder, a requested column outside
     * the map is rejected, and a null projection selects these four.
     */
    public static final HashMap<String, String> PROJECTION_MAP = new HashMap<>();

    static {
        PROJECTION_MAP.put("_id", "_id");
        PROJECTION_MAP.put("CASE_NAME", "CASE_NAME");
        PROJECTION_MAP.put("CREATE_DATE", "CREATE_DATE");
        PROJECTION_MAP.put("TEST_VERSION_NAME", "TEST_VERSION_NAME");
    }

    /**
     * Set in onCreate; the database file is opened only on the first get*Database call.
     */
    public SQLiteOpenHelper dbHelper;

    @Override
    public int delete(final Uri uri, final String whereClause, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case URI_CODE_MATCH_TABLE:
                // On the table URI, a null where clause deletes every row.
                count = db.delete("AbTest", whereClause, selectionArgs);
                break;
            case URI_CODE_MATCH_TABLE_ID:
                // The row ID comes from the second path segment and is ANDed with any caller
                // clause, so AbTest/7 with "CASE_NAME = ?" deletes with "_id = 7 AND CASE_NAME =
                // ?".
                final String _id = "_id = " + uri.getPathSegments().get(1);
                if (whereClause != null) {
                    String wherePhrase = _id + " AND " + whereClause;
                    count = db.delete("AbTest", wherePhrase, selectionArgs);
                } else {
                    count = db.delete("AbTest", _id, selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(final Uri uri) {
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues contentValues) {
        if (URI_MATCHER.match(uri) != URI_CODE_MATCH_TABLE) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Stamps the caller's ContentValues in place and overwrites any CREATE_DATE it carried.
        contentValues.put("CREATE_DATE", System.currentTimeMillis());
        final long rowId =
                db.insert(
                        "AbTest",
                        null,
                        contentValues);

        // SQLiteDatabase.insert returns -1 on failure and AUTOINCREMENT IDs start at 1, so only a
        // positive ID counts as success; observers are told the new row's URI.
        if (rowId > 0) {
            final Uri itemUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(itemUri, null);
            return itemUri;
        }

        throw new SQLException("insert error!");
    }

    @Override
    public boolean onCreate() {
        this.dbHelper = new DatabaseHelper(getContext());

        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
                        final String[] selectionArgs, final String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("AbTest");

        /**
         * 処理分岐
         */
        switch (URI_MATCHER.match(uri)) {
            case URI_CODE_MATCH_TABLE:
                builder.setProjectionMap(PROJECTION_MAP);
                break;
            // The builder combines the _id condition appended below with the caller's selection.
            case URI_CODE_MATCH_TABLE_ID:
                // 単一レコード抽出モード
                builder.setProjectionMap(PROJECTION_MAP);

                // NOTE プライマリキーの指定があるため1件のみの抽出となります。
                builder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Set the default sort order if necessary
        final String orderBy;
        // Without a sort order, rows come back in ascending _id order.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "_id";
        } else {
            orderBy = sortOrder;
        }

        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        final Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, orderBy);

        /**
         * カーソルに対して監視対象のUriを登録します。
         */
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String whereClause, String[] selectionArgs) {
        // Update also rewrites CREATE_DATE to the current time, so the column holds the time of
        // the last write, not of the insert.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // 作成日時を設定する。
        contentValues.put("CREATE_DATE", System.currentTimeMillis());

        int count;
        switch (URI_MATCHER.match(uri)) {
            case URI_CODE_MATCH_TABLE:
                count = db.update("AbTest", contentValues, whereClause, selectionArgs);
                break;
            case URI_CODE_MATCH_TABLE_ID:
                // Same _id narrowing as in delete.
                final String _id = "_id = " + uri.getPathSegments().get(1);
                if (whereClause != null) {
                    String wherePhrase = _id + " AND " + whereClause;
                    count = db.update("AbTest", contentValues, wherePhrase, selectionArgs);
                } else {
                    count = db.update("AbTest", contentValues, _id, selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    private static final int URI_CODE_MATCH_TABLE = 1;

    private static final int URI_CODE_MATCH_TABLE_ID = 2;

    public static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        // "#" matches only a numeric segment, so AbTest/abc gets NO_MATCH and each URI-taking
        // method throws for it.
        matcher.addURI("net.brisavik.android.abtest",
                "AbTest", URI_CODE_MATCH_TABLE);
        matcher.addURI("net.brisavik.android.abtest",
                "AbTest/#", URI_CODE_MATCH_TABLE_ID);

        return matcher;
    }

    public static final class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // Version 4; opening a database with an older stored version runs onUpgrade.
            super(context, "AbTest", null, 4);
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            createSchema(db);
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // Android calls this only when the stored version is below 4. From version 3 or lower,
            // only AbTestChangeTarget is dropped and AbTest is kept. The else branch, which
            // rebuilds AbTest and loses its rows, runs only for a stored version of 4 or more,
            // which can happen only once the version number is raised.
            if (oldVersion <= 3) {
                dropLegacyTable(db);
            } else {
                createSchema(db);
            }
        }
    }

    public static void createSchema(final SQLiteDatabase db) {
        createAbTestTable(db);
    }

    public static void dropLegacyTable(final SQLiteDatabase db) {
        dropChangeTargetTable(db);
    }

    public static void createAbTestTable(final SQLiteDatabase db) {
        // Dropping first makes the table start empty every time the schema is created.
        db.execSQL("DROP TABLE IF EXISTS AbTest");
        db.execSQL("CREATE TABLE IF NOT EXISTS AbTest ("
                + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "CASE_NAME TEXT NOT NULL,"
                + "CREATE_DATE INTEGER NOT NULL,"
                + "TEST_VERSION_NAME TEXT NOT NULL"
                + ")");
    }

    public static void dropChangeTargetTable(final SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS AbTestChangeTarget");
    }

}
