/*
 * Manages rows of nearby spot/event IDs, grouped by category type, in the NearSpotContract
 * provider. It supports bulk insert, deleting all rows or rows by ID, counting a category's rows,
 * and joining a category's IDs into comma-separated batches of up to 100. The ContentResolver is
 * taken from the Context once, at construction. The batch strings use the same comma format that
 * deleteBySpotIds splits.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.database2.NearSpotContract;

public final class NearSpotStore {

    /**
     * Passing a zero-length array to toArray makes it allocate an array of exactly the list's
     * size. It can be shared because it is never written to.
     */
    private static final ContentValues[] EMPTY_VALUES = new ContentValues[0];

    private static final String[] PROJECTION = {
            "_id",
            "wanna_go_in_order_of_near_category_type",
            "wanna_go_in_order_of_near_spt_evt_id"};

    private final ContentResolver resolver;

    public NearSpotStore(Context context) {
        this.resolver = context.getContentResolver();
    }

    public int insertAll(List<ContentValues> contents) {
        // Returns the number of rows the provider reports as inserted.
        return resolver.bulkInsert(NearSpotContract.CONTENT_URI, contents.toArray(EMPTY_VALUES));
    }

    public void deleteAll() {
        resolver.delete(NearSpotContract.CONTENT_URI, null, null);
    }

    public void deleteBySpotIds(String spotIds) {
        // A limit of 0 drops trailing empty strings, so "a,b," gives [a, b]. Each ID then costs
        // one delete call.
        String[] keys = spotIds.split(",", 0);
        for (String key : keys) {
            resolver.delete(NearSpotContract.CONTENT_URI, "wanna_go_in_order_of_near_spt_evt_id = ?", new String[]{key});
        }
    }

    public int countByCategory(String category) {
        Cursor cursor = resolver.query(NearSpotContract.CONTENT_URI, PROJECTION, "wanna_go_in_order_of_near_category_type = ?", new String[]{category}, null);
        int count = 0;
        // Returns 0 both when there is no cursor and when the result is empty. The cursor is
        // closed on either non-null path.
        if (cursor != null && cursor.getCount() > 0) {
            try {
                count = cursor.getCount();
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * 登録済みのSPOT IDを100件毎にカンマ区切りでまとめる
     */
    public List<String> getSpotIdBatches(String category) {
        Cursor cursor = resolver.query(NearSpotContract.CONTENT_URI, PROJECTION, "wanna_go_in_order_of_near_category_type = ?", new String[]{category}, null);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                int dataCount = 0;
                // The expected number of batches, rounded up: 250 rows gives ceil(2.5) = 3, and
                // 200 rows gives 2.
                int parseCnt = (int) Math.ceil((cursor.getCount() / 100.0));
                List<String> dataList = new ArrayList<>();
                StringBuilder stringBuilder = new StringBuilder();
                while (cursor.moveToNext()) {
                    dataCount++;

                    // Each ID is followed by a comma. The trailing comma is removed when a batch
                    // is closed.
                    stringBuilder.append(cursor.getString(cursor.getColumnIndex("wanna_go_in_order_of_near_spt_evt_id")) + ",");
                    //100件に達したかチェック
                    if (dataCount == 100) {
                        // Removes the last comma and starts a fresh batch, so every full batch
                        // holds exactly 100 IDs.
                        dataList.add(stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(",")).toString());
                        stringBuilder.setLength(0);
                        dataCount = 0;

                    }
                }
                //100件に満たない残りをまとめる
                if (dataList.size() < parseCnt) {
                    // Runs only when a partial batch is left. With 250 rows the loop closed 2
                    // batches, and 2 < 3, so the last 50 IDs are added. With 200 rows, 2 equals 2
                    // and the empty builder is skipped, where lastIndexOf would return -1.
                    dataList.add(stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(",")).toString());
                }

                return dataList;
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        // No matching rows yields null rather than an empty list, so callers must check for null.
        return null;
    }

}
