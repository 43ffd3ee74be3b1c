/*
 * Lookups and bulk insert for onsen ranking small-area rows in OnsenRankingSmallAreaContract. It
 * maps a large onsen code to its key onsen code and returns the rows for a key code. The resolver
 * is taken once from the Context at construction.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

import app.database2.OnsenRankingSmallAreaContract;

public final class OnsenCodeStore {

    private static final ContentValues[] EMPTY_VALUES = new ContentValues[0];

    private static final String[] PROJECTION = {
            "_id",
            "key_onsen_code",
            "large_onsen_code",
            "small_onsen_name" };

    private final ContentResolver resolver;

    public OnsenCodeStore(Context context) {
        this.resolver = context.getContentResolver();
    }

    public String findKeyByLargeCode(String largeCode) {
        // An empty code returns null without querying.
        if (TextUtils.isEmpty(largeCode)) {
            return null;

        }
        String key;
        Cursor c = null;
        try {
            c = resolver.query(OnsenRankingSmallAreaContract.CONTENT_URI, PROJECTION, "large_onsen_code = ?", new String[] {largeCode}, null);
            // Only the first matching row is read; any later rows with the same large code are
            // ignored. If there is no row, key is null.
            if (c.moveToNext()) {
                key = c.getString(c.getColumnIndex("key_onsen_code"));
            } else {
                key = null;
            }
        } finally {
            // The finally block closes the cursor whether the read succeeded or threw.
            if (c != null) {
                c.close();
            }
        }
        return key;
    }

    public int updateDB(ArrayList<ContentValues> datas) {
        // Inserts every entry and returns the provider's count of inserted rows.
        return resolver.bulkInsert(OnsenRankingSmallAreaContract.CONTENT_URI, datas.toArray(EMPTY_VALUES));
    }

    public Cursor queryByKeyCode(String keyOnsenCode) {
        // Returns the open cursor, which the caller owns and must close.
        return resolver.query(OnsenRankingSmallAreaContract.CONTENT_URI, PROJECTION, "key_onsen_code = ?",
                new String[] {keyOnsenCode}, "key_onsen_code");
    }
}
