package net.brisavik.android.util;

import android.content.Intent;

import net.brisavik.android.condition.ForeignHotelCondition;
import net.brisavik.android.condition.ForeignSearchCondition;

/**
 * Reads the foreign search's extras from an intent, under the keys its screens put them.
 */
public final class ForeignConditionExtras {

    private ForeignConditionExtras() {
    }

    public static ForeignSearchCondition getForeignSearchCondition(Intent intent) {
        return intent.getParcelableExtra("foreign_search_condition");
    }

    public static ForeignHotelCondition getForeignHotelCondition(Intent intent) {
        return intent.getParcelableExtra("foreign_hotel_condition");
    }

    /** Whether the calendar keeps a stay of any length (no caller of the app sets it yet). */
    public static boolean allowsAnyRange(Intent intent) {
        return intent.getBooleanExtra("any_range", false);
    }

    public static ForeignSearchCondition getSearchCondition(Intent intent) {
        return getForeignSearchCondition(intent);
    }

    public static ForeignHotelCondition getHotelCondition(Intent intent) {
        return getForeignHotelCondition(intent);
    }

    public static String getHotelCode(Intent intent) {
        return intent.getStringExtra("foreign_hotel_code");
    }

    public static String getLargeAreaCode(Intent intent) {
        return intent.getStringExtra("foreign_large_area_code");
    }

    public static String getPrefectureCode(Intent intent) {
        return intent.getStringExtra("foreign_prefecture_code");
    }

    /** The hotel name searched, when the list was opened for one. */
    public static String getKeyword(Intent intent) {
        return intent.getStringExtra("keyword");
    }

    /** Whether the search is for a day's use rather than a stay. */
    public static boolean isDayUse(Intent intent) {
        return intent.getBooleanExtra("day_use", false);
    }

    /** Gives the intent the caller's extras it does not carry itself. */
    public static void inheritExtras(Intent caller, Intent intent) {
        android.os.Bundle extras = caller.getExtras();
        if (extras == null) {
            return;
        }
        for (String key : extras.keySet()) {
            if (!intent.hasExtra(key)) {
                android.os.Bundle one = new android.os.Bundle(extras);
                one.keySet().retainAll(java.util.Collections.singleton(key));
                intent.putExtras(one);
            }
        }
    }
}
