package net.brisavik.android.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import app.database2.OnsenRankingRegionContract;

/**
 * Reads the onsen ranking regions through the content resolver, for the region choice: column 1
 * is the region code, column 2 its name.
 */
public final class RegionQuery {

    private static final String[] PROJECTION = {"_id", "region_code", "region_name"};

    private final ContentResolver resolver;

    public RegionQuery(Context context) {
        this.resolver = context.getContentResolver();
    }

    /** Every region, in the order the ranking lists them. */
    public Cursor queryRegions() {
        return resolver.query(OnsenRankingRegionContract.CONTENT_URI, PROJECTION, null, null, null);
    }
}
