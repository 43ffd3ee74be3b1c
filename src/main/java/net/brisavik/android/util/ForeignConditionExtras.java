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
}
