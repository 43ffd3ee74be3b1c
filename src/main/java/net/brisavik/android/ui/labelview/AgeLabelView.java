/*
 * Label that shows a value from its XML attribute followed by a fixed suffix string, with its own
 * text color and background color over the base label style.
 */
package net.brisavik.android.ui.labelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import net.brisavik.android.R;

public class AgeLabelView extends BaseLabelView {
    /**
     * A view built from code this way has no text until setLabel is called.
     */
    public AgeLabelView(Context context) {
        super(context);
    }

    public AgeLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgeLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray storage = context.obtainStyledAttributes(attrs, R.styleable.AgeLabelView);
        // Index 0 is the first entry of the AgeLabelView styleable. When the attribute is absent
        // the label becomes empty, so only the suffix shows.
        String label = storage.getString(0);

        if (null == label) {
            label = "";
        }
        storage.recycle();

        setLabel(label);
    }

    private void setup(String label) {
        // Each call replaces the whole text; for a label of 20 the view shows 20 followed by the
        // suffix resource.
        setText(label + getContext().getString(R.string.age_label_view_text));
    }

    @Override
    @ColorInt
    public int getDefaultTextColor() {
        return ContextCompat.getColor(getContext(), R.color.review_adapter_color);
    }

    @Override
    public void applyDefaultStyle() {
        super.applyDefaultStyle();
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.age_label_view_color));
    }

    public void setLabel(@NonNull String label) {
        setup(label);
    }
}
