/*
 * Helpers for the DP variants of the conditions. They cover two map put-or-remove helpers, the
 * same summary text as ConditionHelper, and loaders that rebuild each condition from
 * SharedPreferences for a given integer type. The hotel and search loaders reject any type other
 * than 1, 2 or 3 with IllegalArgumentException before reading anything, while the plan loader
 * passes any type through.
 */
package app.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;

import net.brisavik.android.R;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;

/** DP検索条件の共通操作ヘルパー */
public final class DpConditionHelper {

    /**
     * Non-positive values remove the key, so 0 clears an earlier entry. A re-put keeps the key's
     * original LinkedHashMap position.
     */
    public static void putIntOrRemove(final @NonNull LinkedHashMap<String, String> params,
                                      final @NonNull String key, final int value) {
        if (value > 0) {
            params.put(key, String.valueOf(value));
        } else {
            params.remove(key);
        }
    }

    /**
     * Null removes the key, while an empty string is stored.
     */
    public static void putStringOrRemove(final @NonNull LinkedHashMap<String, String> params,
                                         final @NonNull String key, final @Nullable String value) {
        if (value != null) {
            params.put(key, value);
        } else {
            params.remove(key);
        }
    }

    /** 条件テキストを組み立て */
    public static String describeDpConditions(final Context context,
                                              @Nullable final DpHotelCondition hotelCondition,
                                              @Nullable final DpPlanCondition planCondition) {
        // Joins the hotel text, meal label and room-type labels with ideographic commas, skipping
        // empty parts and an "unspecified" meal label. If nothing remains, the unspecified message
        // is returned.
        StringBuilder builder = new StringBuilder();
        if (hotelCondition != null) {
            builder.append(hotelCondition.buildDisplayText(context));
        }
        if (planCondition != null) {
            final String mealTypeLabel = planCondition.getMealTypeLabel(context);
            if (!mealTypeLabel.equals(context.getString(R.string.msg_unspecified))
                    && !TextUtils.isEmpty(mealTypeLabel)) {
                if (builder.length() > 0) {
                    builder.append('\u3001');
                }
                builder.append(mealTypeLabel);
            }
            final String roomCondition = planCondition.getRoomTypeLabels(context);
            if (!TextUtils.isEmpty(roomCondition)) {
                if (builder.length() > 0) {
                    builder.append('\u3001');
                }
                builder.append(roomCondition);
            }
        }
        if (builder.length() > 0) {
            return builder.toString();
        }
        return context.getString(R.string.msg_unspecified);
    }

    /** 宿施設条件の読み込み */
    public static DpHotelCondition loadDpHotelCondition(final int type,
                                                        final SharedPreferences preferences) {
        // Only types 1 to 3 pass. Any other value throws before a condition object is created.
        switch (type) {
            case 1:
            case 2:
            case 3:
                break;
            default:
                throw new IllegalArgumentException();
        }

        DpHotelCondition condition = new DpHotelCondition();
        condition.loadFromPrefs(type, preferences);
        return condition;
    }

    /** プラン条件の読み込み */
    public static DpPlanCondition loadDpPlanCondition(final int type,
                                                      final SharedPreferences preferences) {
        // No type check is done here, so any int reaches loadFromPreferences.
        DpPlanCondition condition = new DpPlanCondition();
        condition.loadFromPreferences(type, preferences);
        return condition;
    }

    /** 旅行条件の読み込み */
    public static DpSearchCondition loadDpSearchCondition(final int type,
                                                          final SharedPreferences preferences) {
        // Uses the same 1-to-3 guard as loadDpHotelCondition. An out-of-range type throws
        // IllegalArgumentException.
        switch (type) {
            case 1:
            case 2:
            case 3:
                break;
            default:
                throw new IllegalArgumentException();
        }
        DpSearchCondition condition = new DpSearchCondition();
        condition.loadFromPreferences(type, preferences);
        return condition;
    }
}
