/*
 * Label that adds its own text color and a drawable background to the base style and sets no text
 * of its own.
 */
package net.brisavik.android.ui.labelview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import net.brisavik.android.R;

public class OnlineCardPointRewardLabel extends BaseLabelView {
    public OnlineCardPointRewardLabel(Context context) {
        super(context);
    }

    public OnlineCardPointRewardLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlineCardPointRewardLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @ColorInt
    public int getDefaultTextColor() {
        return ContextCompat.getColor(getContext(), R.color.online_card_point_reward_label_color);
    }

    @Override
    public void applyDefaultStyle() {
        // The base version runs first and applies this class's text color override. The drawable
        // is added after it because the base style sets no background.
        super.applyDefaultStyle();
        setBackgroundResource(R.drawable.online_card_point_reward_label_image);
    }
}
