/*
 * Label whose variant comes from an XML enum attribute. Only a day-use variant exists, and it sets
 * text, text color and a drawable background.
 */
package net.brisavik.android.ui.labelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import net.brisavik.android.R;

public class ReservationTypeLabelView extends BaseLabelView {
    public enum ReservationType {
        DAY_USE(0);

        public int value;
        ReservationType(int value) {
            this.value = value;
        }
    }

    public ReservationTypeLabelView(Context context) {
        super(context);
        // A null attribute set gives the default index 0, so a view created in code also shows day
        // use.
        applyAttributes(context, null);
    }

    public ReservationTypeLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public ReservationTypeLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    public final void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ReservationTypeLabelView, 0, 0);
        try {
            // values() is indexed by the raw attribute integer, not by the value field. Any
            // integer other than 0 throws ArrayIndexOutOfBoundsException, and the finally block
            // still recycles the array.
            ReservationType type = ReservationType.values()[attributes.getInt(0, 0)];
            switch (type) {
                case DAY_USE:
                    setDayUse();
                    break;
            }
        } finally {
            attributes.recycle();
        }
    }

    public void setDayUse() {
        setText(getResources().getString(R.string.reservation_type_label_view_text));
        setTextColor(ResourcesCompat.getColor(getResources(), R.color.reservation_type_label_view_color, null));
        // The drawable replaces any background set by the layout.
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.reservation_type_label_view_image, null));
    }
}
