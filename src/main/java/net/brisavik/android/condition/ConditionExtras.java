package net.brisavik.android.condition;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The foreign search's two conditions as its screens hand them on: as intent extras
 * ("foreign_search_condition", "foreign_hotel_condition") and in the app's preferences, and the
 * hotel condition's summary text.
 */
public final class ConditionExtras {

    private ConditionExtras() {
    }

    public static void putExtras(Intent intent, ForeignSearchCondition search, ForeignHotelCondition hotel) {
        intent.putExtra("foreign_search_condition", search).putExtra("foreign_hotel_condition", hotel);
    }

    public static void putConditions(Intent intent, ForeignSearchCondition search, ForeignHotelCondition hotel) {
        putExtras(intent, search, hotel);
    }

    public static ForeignSearchCondition getForeignSearchCondition(Intent intent) {
        return intent.getParcelableExtra("foreign_search_condition");
    }

    public static ForeignHotelCondition getForeignHotelCondition(Intent intent) {
        return intent.getParcelableExtra("foreign_hotel_condition");
    }

    /** The search condition handed on beside the hotel one. */
    public static ForeignSearchCondition readConditions(Intent intent) {
        return getForeignSearchCondition(intent);
    }

    /** Stores both; a null condition leaves its stored values as they are. */
    public static void save(SharedPreferences prefs, ForeignSearchCondition search, ForeignHotelCondition hotel) {
        SharedPreferences.Editor editor = prefs.edit();
        if (search != null) {
            search.save(editor);
        }
        if (hotel != null) {
            hotel.save(editor);
        }
        editor.commit();
    }

    public static void saveToPreferences(SharedPreferences prefs, ForeignSearchCondition search, ForeignHotelCondition hotel) {
        save(prefs, search, hotel);
    }

    public static ForeignSearchCondition loadSearchCondition(SharedPreferences prefs) {
        ForeignSearchCondition condition = new ForeignSearchCondition();
        condition.load(prefs);
        return condition;
    }

    public static ForeignHotelCondition loadHotelCondition(SharedPreferences prefs) {
        ForeignHotelCondition condition = new ForeignHotelCondition();
        condition.load(prefs);
        return condition;
    }

    /** The hotel condition's chosen features, or "" without a condition. */
    public static String getOtherConditionText(Context context, ForeignHotelCondition hotel) {
        return hotel == null ? "" : hotel.buildSummary(context);
    }

    public static String getHotelConditionText(Context context, ForeignHotelCondition hotel) {
        return getOtherConditionText(context, hotel);
    }

    public static String getRoomConditionText(Context context, ForeignHotelCondition hotel) {
        return getOtherConditionText(context, hotel);
    }
}
