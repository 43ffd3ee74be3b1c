/*
 * Keeps activity keys as rows of a content provider table. add inserts one row, getLatestKey reads
 * the key of the row with the highest _ID, and the delete methods remove rows by key or remove all
 * rows. Each call goes straight to the ContentResolver with nothing cached.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database2.OnsenRankingLargeAreaContract;

/**
 * Stores activity keys.
 */
public final class ActivityKeyStore {

    public final ContentResolver resolver;

    public ActivityKeyStore(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * Removes every row with that key, so duplicates added earlier all go.
     */
    public void deleteByKey(String activityKey) {
        resolver.delete(
                OnsenRankingLargeAreaContract.CONTENT_URI,
                "activity_key = ?",
                new String[]{activityKey}
        );
    }

    public void add(String activityKey) {
        ContentValues values = new ContentValues();
        values.put("activity_key", activityKey);
        resolver.insert(OnsenRankingLargeAreaContract.CONTENT_URI, values);
    }

    /**
     * Sorted by _ID descending so the first row has the highest _ID; returns null when the table
     * is empty. getString(0) reads activity_key, the only column in PROJECTION.
     */
    public String getLatestKey() {
        String activityKey = null;
        Cursor cursor = resolver.query(
                OnsenRankingLargeAreaContract.CONTENT_URI,
                PROJECTION,
                null,
                null,
                "_ID DESC"
        );
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                activityKey = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return activityKey;
    }

    public void deleteAll() {
        resolver.delete(OnsenRankingLargeAreaContract.CONTENT_URI, null, null);
    }

    public static final String[] PROJECTION = new String[]{"activity_key"};
}
