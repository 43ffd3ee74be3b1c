/*
 * Text view base for small badge labels. Every constructor calls applyDefaultStyle, which reads
 * size, color, height, typeface, gravity and horizontal padding from overridable getters. A
 * subclass changes one aspect by overriding one getter, or adds to the style by extending
 * applyDefaultStyle. Because this runs inside the base constructor, overrides run before a
 * subclass's constructor body and field initializers.
 */
package net.brisavik.android.ui.labelview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import net.brisavik.android.R;

public class BaseLabelView extends AppCompatTextView {
    public BaseLabelView(Context context) {
        super(context);
        applyDefaultStyle();
    }

    public BaseLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultStyle();
    }

    public BaseLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaultStyle();
    }

    public int getDefaultGravity() {
        return Gravity.CENTER;
    }

    @Dimension
    public int getDefaultHeight() {
        return getResources().getDimensionPixelSize(R.dimen.base_label_view_size);
    }

    @Dimension
    public int getDefaultHorizontalPadding() {
        return getResources().getDimensionPixelSize(R.dimen.base_label_view_size_2);
    }

    @ColorInt
    public int getDefaultTextColor() {
        return ContextCompat.getColor(getContext(), R.color.base_label_view_color);
    }

    @Dimension
    public int getDefaultTextSize() {
        return getResources().getDimensionPixelSize(R.dimen.base_label_view_size_3);
    }

    public Typeface getDefaultTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public void applyDefaultStyle() {
        // Dimension resources are read as pixels, so the size is set in px units rather than the
        // sp units that setTextSize uses by default.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getDefaultTextSize());
        setTextColor(getDefaultTextColor());
        setHeight(getDefaultHeight());
        setTypeface(getDefaultTypeface());
        setGravity(getDefaultGravity());
        // Only left and right padding are replaced; top and bottom keep what the view already had,
        // such as padding from layout attributes.
        setPadding(getDefaultHorizontalPadding(), getPaddingTop(), getDefaultHorizontalPadding(), getPaddingBottom());
    }
}
