package net.brisavik.android.cache;

import android.content.Context;

/** A hotel's plan search results, one row a plan in the order found (see {@link KeyedRowStore}). */
public final class SearchResultCursorLoader extends KeyedRowStore {

    public static final String[] COLUMNS = {"_id", "plan_code", "room_code", "plan_name", "room_name", "price"};

    public SearchResultCursorLoader(Context context, String key) {
        super(context, "foreign-plans.db", "plans",
                "plan_code TEXT, room_code TEXT, plan_name TEXT, room_name TEXT, price TEXT", COLUMNS, key);
    }
}
