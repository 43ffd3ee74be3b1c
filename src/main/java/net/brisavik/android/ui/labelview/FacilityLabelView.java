package net.brisavik.android.ui.labelview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import java.util.List;

import app.search.PlanBadgeUtils;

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
        return ResourcesCompat.getColor(getResources(), 2131099840, null);
    }

    /**
     * Uses the first entry that PlanBadgeUtils accepts as a room type and returns true. If none
     * match, including an empty list, the text is cleared with the non-matching style and false is
     * returned.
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
            // A null label clears the text, but the colors below are still applied.
            setText(null);
        } else {
            setText(PlanBadgeUtils.mealLabel(getContext(), mealTypeLabel));
        }
        // Each setter sets its own text and background colors. A reused view therefore never keeps
        // the style of a previous label kind.
        setTextColor(ResourcesCompat.getColor(getResources(), 2131100739, null));
        setBackgroundColor(ResourcesCompat.getColor(getResources(), 2131099837, null));
    }

    public void setNonSmokingRoomLabel(@Nullable String nonSmokingRoomString) {
        setText(nonSmokingRoomString);
        setTextColor(ResourcesCompat.getColor(getResources(), 2131100739, null));
        setBackgroundColor(ResourcesCompat.getColor(getResources(), 2131099838, null));
    }

    public void setRoomTypeLabel(@Nullable String roomTypeString, boolean matchAdults) {
        setText(roomTypeString);
        // A match gets a drawable background. Otherwise a flat color replaces any previous
        // drawable.
        if (matchAdults) {
            setTextColor(ResourcesCompat.getColor(getResources(), 2131099944, null));
            setBackground(ResourcesCompat.getDrawable(getResources(), 2131230953, null));
        } else {
            setTextColor(ResourcesCompat.getColor(getResources(), 2131100739, null));
            setBackgroundColor(ResourcesCompat.getColor(getResources(), 2131099839, null));
        }
    }
}
