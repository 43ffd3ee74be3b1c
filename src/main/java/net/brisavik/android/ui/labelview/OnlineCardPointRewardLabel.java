package net.brisavik.android.ui.labelview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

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
        return ContextCompat.getColor(getContext(), 2131099971);
    }

    @Override
    public void applyDefaultStyle() {
        // The base style is applied first, and this background then replaces whatever background
        // the view had.
        super.applyDefaultStyle();
        setBackgroundResource(2131230917);
    }
}
