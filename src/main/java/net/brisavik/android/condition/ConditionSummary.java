package net.brisavik.android.condition;

import android.content.Context;

import app.history.ConditionHelper;

/**
 * One line of a DP search's hotel and plan conditions: hotel types and facilities, the meal type,
 * then room types and conditions, joined by "、" and skipping the empty parts.
 */
public final class ConditionSummary {

    private ConditionSummary() {
    }

    public static String build(Context context, DpHotelCondition hotelCondition, DpPlanCondition planCondition) {
        StringBuilder summary = new StringBuilder();
        String hotelText = hotelCondition.buildDisplayText(context);
        ConditionHelper.appendIfNotEmpty(summary, hotelText, hotelText);
        String mealText = planCondition.getMealTypeLabel(context);
        ConditionHelper.appendIfNotEmpty(summary, mealText, mealText);
        String roomText = planCondition.getRoomTypeLabels(context);
        ConditionHelper.appendIfNotEmpty(summary, roomText, roomText);
        return summary.toString();
    }
}
