/*
 * Loads the foreign search and hotel conditions from preferences by forwarding to ConditionExtras,
 * so either entry point returns the same freshly built conditions.
 */
package net.brisavik.android.condition;

import android.content.SharedPreferences;

/** The foreign search's conditions as stored in the app's preferences. */
public final class ConditionPreferences {

    private ConditionPreferences() {
    }

    public static ForeignSearchCondition loadForeignSearchCondition(SharedPreferences prefs) {
        return ConditionExtras.loadSearchCondition(prefs);
    }

    public static ForeignHotelCondition loadForeignHotelCondition(SharedPreferences prefs) {
        return ConditionExtras.loadHotelCondition(prefs);
    }
}
