package net.brisavik.android.ui.labelview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

public class MealPlaceLabelView extends BaseLabelView {
    public enum MealPlaceType {
        BREAKFAST_PRIVATE_ROOM,
        BREAKFAST_ROOM_OUT,
        LUNCH_PRIVATE_ROOM,
        LUNCH_ROOM_OUT,
        DINNER_PRIVATE_ROOM,
        DINNER_ROOM_OUT,
    }

    public MealPlaceLabelView(Context context) {
        super(context);
    }

    public MealPlaceLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MealPlaceLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Text color and background are the same for all six places; only the text differs. A null
     * place throws a NullPointerException in the switch.
     */
    public void setMealPlace(@NonNull MealPlaceType place) {
        setTextColor(ResourcesCompat.getColor(getResources(), 2131099895, null));
        setBackground(ResourcesCompat.getDrawable(getResources(), 2131230911, null));

        switch (place) {
            case BREAKFAST_PRIVATE_ROOM:
                setText(getResources().getString(2131953501));
                break;
            case BREAKFAST_ROOM_OUT:
                setText(getResources().getString(2131953503));
                break;
            case LUNCH_PRIVATE_ROOM:
                setText(getResources().getString(2131953519));
                break;
            case LUNCH_ROOM_OUT:
                setText(getResources().getString(2131953520));
                break;
            case DINNER_PRIVATE_ROOM:
                setText(getResources().getString(2131953513));
                break;
            case DINNER_ROOM_OUT:
                setText(getResources().getString(2131953515));
                break;
        }
    }
}
