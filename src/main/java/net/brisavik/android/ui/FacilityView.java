/*
 * Builds one line of inline icons describing a hotel plan: at most one room-type icon, exactly one
 * of four meal icons, and a non-smoking icon when flagged. buildFacilityIcons returns the styled
 * text so it can be used without this view, and setDpFacilityIcons sets it as this view's text.
 * Every icon is appended through PlanBadgeUtils.appendIcon.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import app.search.PlanBadgeUtils;

import net.brisavik.android.model.DpHotelPlan;
import net.brisavik.android.R;

/**
 * Dpデータの設備アイコンを表示するView
 */
public final class FacilityView extends AppCompatTextView {
    public FacilityView(Context context) {
        super(context);
    }

    public FacilityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacilityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    public static SpannableStringBuilder buildFacilityIcons(@NonNull final Context context, @NonNull final DpHotelPlan plan) {
        final Resources res = context.getResources();

        final SpannableStringBuilder sb = new SpannableStringBuilder();

        final int roomIcon;
        // The room icon follows a fixed priority from twin down to other room, unlike the
        // single-first order in DisplayLabelsView; twin and single both 1 gives the twin icon.
        // Each code is read with intValue, so a null field throws NullPointerException.
        if (plan.twinCode.intValue() == 1) {
            roomIcon = R.drawable.facility_view_image;
        } else if (plan.doubleCode.intValue() == 1) {
            roomIcon = R.drawable.facility_view_image_2;
        } else if (plan.semiDoubleCode.intValue() == 1) {
            roomIcon = R.drawable.facility_view_image_3;
        } else if (plan.japaneseWesternRoomCode.intValue() == 1) {
            roomIcon = R.drawable.facility_view_image_4;
        } else if (plan.japaneseRoomCode.intValue() == 1) {
            roomIcon = R.drawable.facility_view_image_5;
        } else if (plan.tripleCode.intValue() == 1) {
            roomIcon = R.drawable.facility_view_image_6;
        } else if (plan.quadCode.intValue() == 1) {
            roomIcon = R.drawable.facility_view_image_7;
        } else if (plan.singleCode.intValue() == 1) {
            roomIcon = R.drawable.facility_view_image_8;
        } else if (plan.otherRoomCode.intValue() == 1) {
            roomIcon = R.drawable.facility_view_image_9;
        } else {
            // 0 marks that no room code is set, and then no room icon is appended.
            roomIcon = 0;
        }
        if (roomIcon != 0) {
            // The room icon is passed 0 as its size, while the meal and non-smoking icons use the
            // dimension read below.
            PlanBadgeUtils.appendIcon(context, sb, roomIcon, 0);
        }

        final int mealIconSize = res.getDimensionPixelSize(R.dimen.facility_view_meal_icon_size);
        // The two flags select one of four meal icons, so a meal icon is always appended.
        if (plan.breakfastFlag.intValue() == 1) {
            if (plan.dinnerFlag.intValue() == 1) {
                PlanBadgeUtils.appendIcon(context, sb, R.drawable.facility_view_image_10, mealIconSize);
            } else {
                PlanBadgeUtils.appendIcon(context, sb, R.drawable.facility_view_image_11, mealIconSize);
            }
        } else {
            if (plan.dinnerFlag.intValue() == 1) {
                PlanBadgeUtils.appendIcon(context, sb, R.drawable.facility_view_image_12, mealIconSize);
            } else {
                PlanBadgeUtils.appendIcon(context, sb, R.drawable.facility_view_image_13, mealIconSize);
            }
        }

        if (plan.nonSmokingCode.intValue() == 1) {
            // The non-smoking icon reuses the meal icon size.
            PlanBadgeUtils.appendIcon(context, sb, R.drawable.facility_view_image_14, mealIconSize);
        }

        return sb;
    }

    public void setDpFacilityIcons(@NonNull final DpHotelPlan plan) {
        setText(buildFacilityIcons(getContext(), plan));
    }
}
