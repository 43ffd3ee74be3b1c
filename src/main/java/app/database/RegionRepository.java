/*
 * Looks up region names by region code in OnsenRankingRegionContract and bulk-inserts region rows.
 * The resolver is taken once from the Context at construction.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

import app.database2.OnsenRankingRegionContract;

public final class RegionRepository {

    private static final ContentValues[] EMPTY_VALUES = new ContentValues[0];

    private static final String[] PROJECTION = {
            "_id",
            "region_code",
            "region_name"};

    private final ContentResolver resolver;

    public RegionRepository(Context context) {
        this.resolver = context.getContentResolver();
    }

    public String findRegionName(String regionCode) {
        // An empty code returns null without querying.
        if (TextUtils.isEmpty(regionCode)) {
            return null;

        }
        String regionName;
        Cursor c = null;
        try {
            c = resolver.query(OnsenRankingRegionContract.CONTENT_URI, PROJECTION, "region_code = ?", new String[]{regionCode}, null);
            // Returns the name from the first matching row, or null when there is none. The
            // finally block closes the cursor on every path.
            if (c.moveToNext()) {
                regionName = c.getString(c.getColumnIndex("region_name"));
            } else {
                regionName = null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return regionName;
    }

    public int updateDB(ArrayList<ContentValues> datas) {
        // Returns the number of rows the provider reports as inserted.
        return resolver.bulkInsert(OnsenRankingRegionContract.CONTENT_URI, datas.toArray(EMPTY_VALUES));
    }
}
