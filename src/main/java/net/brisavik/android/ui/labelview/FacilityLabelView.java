/*
 * Label for plan facility badges: room type, meal type or non-smoking room. Each setter sets text,
 * text color and background together, so switching from one kind to another leaves no earlier
 * style behind.
 */
package net.brisavik.android.ui.labelview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import java.util.List;

import app.search.PlanBadgeUtils;
import net.brisavik.android.R;

public final class FacilityLabelView extends BaseLabelView {
    public FacilityLabelView(Context context) {
        super(context);
    }

    public FacilityLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacilityLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @ColorInt
    public int getDefaultTextColor() {
        return ResourcesCompat.getColor(getResources(), R.color.facility_label_view_color, null);
    }

    /**
     * Shows the first entry that PlanBadgeUtils.isRoomType accepts and returns true; if only the
     * second entry of a list passes, that entry is shown. With no match, including an empty list,
     * the text is cleared in the plain style and false is returned.
     */
    public boolean setFirstRoomType(@NonNull List<String> roomTypeList, boolean matchAdults) {
        for (String roomType : roomTypeList) {
            if (PlanBadgeUtils.isRoomType(roomType)) {
                setRoomTypeLabel(roomType, matchAdults);
                return true;
            }
        }
        setRoomTypeLabel(null, false);
        return false;
    }

    public void setMealTypeLabel(@Nullable String mealTypeLabel) {
        if (null == mealTypeLabel) {
            setText(null);
        } else {
            // PlanBadgeUtils.mealLabel turns the raw meal value into display text.
            setText(PlanBadgeUtils.mealLabel(getContext(), mealTypeLabel));
        }
        // Colors are set even for null text, so the view always ends in the meal style.
        setTextColor(ResourcesCompat.getColor(getResources(), R.color.light_text_and_ground, null));
        setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.facility_label_view_color_2, null));
    }

    public void setNonSmokingRoomLabel(@Nullable String nonSmokingRoomString) {
        setText(nonSmokingRoomString);
        setTextColor(ResourcesCompat.getColor(getResources(), R.color.light_text_and_ground, null));
        setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.facility_label_view_color_3, null));
    }

    public void setRoomTypeLabel(@Nullable String roomTypeString, boolean matchAdults) {
        setText(roomTypeString);
        // A match uses a drawable background with a different text color. Otherwise
        // setBackgroundColor replaces any drawable set by an earlier call.
        if (matchAdults) {
            setTextColor(ResourcesCompat.getColor(getResources(), R.color.review_adapter_color, null));
            setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.facility_label_view_image, null));
        } else {
            setTextColor(ResourcesCompat.getColor(getResources(), R.color.light_text_and_ground, null));
            setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.facility_label_view_color_4, null));
        }
    }
}
