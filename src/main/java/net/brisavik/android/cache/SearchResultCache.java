package net.brisavik.android.cache;

import android.content.Context;

/** A foreign hotel search's results, one row a hotel in the order found (see {@link KeyedRowStore}). */
public final class SearchResultCache extends KeyedRowStore {

    public static final String[] COLUMNS = {"_id", "hotel_code", "name", "name_alt", "area", "stars", "price", "picture_url"};

    public SearchResultCache(Context context, String key) {
        super(context, "foreign-hotels.db", "hotels",
                "hotel_code TEXT, name TEXT, name_alt TEXT, area TEXT, stars TEXT, price TEXT, picture_url TEXT",
                COLUMNS, key);
    }
}
