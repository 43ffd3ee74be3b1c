/*
 * Label naming where a meal is served, as one of six meal and place pairs. setMealPlace uses the
 * same color and drawable for all of them and picks only the text.
 */
package net.brisavik.android.ui.labelview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import net.brisavik.android.R;

public class MealPlaceLabelView extends BaseLabelView {
    /**
     * setMealPlace switches on the constants themselves, so their order does not affect what is
     * shown.
     */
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

    public void setMealPlace(@NonNull MealPlaceType place) {
        setTextColor(ResourcesCompat.getColor(getResources(), R.color.meal_place_label_view_color, null));
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.meal_place_label_view_image, null));

        // Every constant has a case, so each call replaces the text; a constant without a case
        // would leave the previous text in place under the new style.
        switch (place) {
            case BREAKFAST_PRIVATE_ROOM:
                setText(getResources().getString(R.string.meal_place_label_view_text));
                break;
            case BREAKFAST_ROOM_OUT:
                setText(getResources().getString(R.string.meal_place_label_view_text_2));
                break;
            case LUNCH_PRIVATE_ROOM:
                setText(getResources().getString(R.string.meal_place_label_view_text_3));
                break;
            case LUNCH_ROOM_OUT:
                setText(getResources().getString(R.string.meal_place_label_view_text_4));
                break;
            case DINNER_PRIVATE_ROOM:
                setText(getResources().getString(R.string.meal_place_label_view_text_5));
                break;
            case DINNER_ROOM_OUT:
                setText(getResources().getString(R.string.meal_place_label_view_text_6));
                break;
        }
    }
}
