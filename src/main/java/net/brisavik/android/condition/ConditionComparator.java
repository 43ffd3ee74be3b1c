package net.brisavik.android.condition;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Tells whether a condition screen changed a condition, by comparing it with the copy taken before.
 */
public final class ConditionComparator {

    private ConditionComparator() {
    }

    public static boolean isChanged(@NonNull HotelCondition previous, @NonNull HotelCondition current) {
        return !previous.equals(current);
    }

    /** Whether the budget bounds differ (the part of a search condition the budget screen edits). */
    public static boolean isChanged(@NonNull SearchCondition previous, @NonNull SearchCondition current) {
        return previous.minRate != current.minRate || previous.maxRate != current.maxRate;
    }

    /** Whether any meal field differs. */
    public static boolean compareMealTypes(@NonNull PlanCondition before, @NonNull PlanCondition after) {
        return !(TextUtils.equals(before.noMeal, after.noMeal)
                && TextUtils.equals(before.breakfastOnly, after.breakfastOnly)
                && TextUtils.equals(before.lunchOnly, after.lunchOnly)
                && TextUtils.equals(before.dinnerOnly, after.dinnerOnly)
                && TextUtils.equals(before.breakfastLunch, after.breakfastLunch)
                && TextUtils.equals(before.breakfastDinner, after.breakfastDinner)
                && TextUtils.equals(before.lunchDinner, after.lunchDinner)
                && TextUtils.equals(before.breakfastLunchDinner, after.breakfastLunchDinner));
    }
}
