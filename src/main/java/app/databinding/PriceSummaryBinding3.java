/*
 * Abstract holder for a price summary layout with two ConstraintLayouts and four TextViews. It
 * also declares four bindable TextProvider slots, which a concrete subclass fills through the
 * matching abstract setters and renders.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import text.TextProvider;

public abstract class PriceSummaryBinding3 extends ViewDataBinding {

    @NonNull
    public final TextView noteText;
    @NonNull
    public final ConstraintLayout rowLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ConstraintLayout summaryLayout;
    @NonNull
    public final TextView totalText;
    @NonNull
    public final TextView valueText;

    /**
     * Four TextViews and two ConstraintLayouts share types, so a subclass must pass them in
     * exactly this parameter order, which differs from the field order.
     */
    public PriceSummaryBinding3(Object _bindingComponent, View _root, int _localFieldCount,
        TextView titleText,
        TextView valueText,
        ConstraintLayout rowLayout,
        TextView noteText,
        ConstraintLayout summaryLayout,
        TextView totalText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.valueText = valueText;
        this.rowLayout = rowLayout;
        this.noteText = noteText;
        this.summaryLayout = summaryLayout;
        this.totalText = totalText;
    }

    /**
     * These start null and are assigned through the setters declared below, whose bodies the
     * subclass supplies.
     */
    @Bindable
    public TextProvider bottomText;
    @Bindable
    public TextProvider endText;
    @Bindable
    public TextProvider startText;
    @Bindable
    public TextProvider centerText;

    public abstract void setBottomText(@Nullable TextProvider item);

    public abstract void setEndText(@Nullable TextProvider item);

    public abstract void setStartText(@Nullable TextProvider item);

    public abstract void setCenterText(@Nullable TextProvider item);
}
