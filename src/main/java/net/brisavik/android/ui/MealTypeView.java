/*
 * TextView that shows a meal type as spanned text built by PlanBadgeUtils.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import app.search.PlanBadgeUtils;

public final class MealTypeView extends TextView {

    public MealTypeView(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public MealTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public MealTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the whole text on each call: builds a fresh SpannableStringBuilder, passes the
     * application context, the text and 0 to appendMealIcon, and shows the result.
     */
    public void setMealType(CharSequence text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        PlanBadgeUtils.appendMealIcon(getContext().getApplicationContext(), ssb, text, 0);
        setText(ssb);
    }
}
