/*
 * Builds a horizontal row of a mark label, a content label and a trailing 24 dp chevron icon,
 * centered vertically on a shared background. Both constructors call initViews, which creates the
 * three children, sets their sizes and colors and adds them in that order. The setters later
 * change only text, color, icon and mark visibility.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import util.DisplayUtils;

import res.DrawableUtil;
import net.brisavik.android.R;

public final class MarkedButton extends LinearLayout {

    public TextView markText;
    public TextView contentText;
    public AppCompatImageView iconView;

    public MarkedButton(Context context) {
        super(context);
        initViews();
    }

    public MarkedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Creates and adds new child views on every call, so calling it again after construction
     * appends a second set.
     */
    public final void initViews() {

        markText = new TextView(getContext());
        contentText = new TextView(getContext());
        iconView = new AppCompatImageView(getContext());

        int basePadding = getResources().getDimensionPixelSize(R.dimen.marked_button_base_padding);
        int endPadding = getResources().getDimensionPixelSize(R.dimen.room_type_picture_adapter_size_4);
        int contentMargin = getResources().getDimensionPixelSize(R.dimen.room_type_picture_adapter_size_5);

        // The right padding uses a separate dimension from the other three sides.
        setPadding(basePadding, basePadding, endPadding, basePadding);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.marked_button_image);

        // markText
        LayoutParams markParams =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        markParams.setMargins(0, 0, contentMargin, 0);
        markText.setLayoutParams(markParams);
        markText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        markText.setTextColor(ContextCompat.getColor(getContext(), R.color.marked_button_color));

        // contentText
        LayoutParams contentParams =
                new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        contentParams.weight = 1;
        contentText.setLayoutParams(contentParams);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        contentText.setTextColor(ContextCompat.getColor(getContext(), R.color.coupon_calendar_adapter_color_4));
        contentText.setMaxLines(3);
        // Adds 2 px of extra space between lines, with the line-height multiplier left at 1.
        contentText.setLineSpacing(2, 1);

        // iconView
        int iconSize = DisplayUtils.dpToPx(getContext(), 24.0F);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        // The icon's left margin and the mark's right margin separate the content label from both
        // neighbours.
        iconParams.setMargins(contentMargin, 0, 0, 0);
        iconView.setLayoutParams(iconParams);
        final Drawable chevronRight = DrawableUtil.getDrawable(getContext(), R.drawable.marked_button_chevron_right);
        setIcon(chevronRight);

        addView(markText);
        addView(contentText);
        addView(iconView);
    }

    public void setContentText(CharSequence text) {
        contentText.setText(text);
    }

    public void setContentTextColor(int color) {
        contentText.setTextColor(color);
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setMarkText(final String mark) {
        markText.setText(mark);
    }

    /**
     * GONE lets the weighted content label take the mark's width too; INVISIBLE keeps the space.
     */
    public void setMarkVisibility(int visibility) {
        markText.setVisibility(visibility);
    }
}
