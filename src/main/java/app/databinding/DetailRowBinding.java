/*
 * Holds the views of a title-and-value row: the two text views, the top and bottom border views, a
 * bottom margin view and a ConstraintLayout Barrier. The constructor stores each one and passes
 * the rest to ViewDataBinding, with no variables or binding step.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.Barrier;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * A title and value row between two borders (rent-a-car total and detail rows). No variables.
 */
public abstract class DetailRowBinding extends ViewDataBinding {
    /**
     * The Barrier is a layout helper rather than a visible view, but it is kept as a field like
     * the others.
     */
    @NonNull
    public final Barrier barrier;

    @NonNull
    public final View bottomBorderView;

    @NonNull
    public final View topBorderView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final View bottomMarginView;

    @NonNull
    public final TextView valueText;

    protected DetailRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Barrier barrier,
            View bottomBorderView,
            View topBorderView,
            TextView titleText,
            View bottomMarginView,
            TextView valueText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.bottomBorderView = bottomBorderView;
        this.topBorderView = topBorderView;
        this.titleText = titleText;
        this.bottomMarginView = bottomMarginView;
        this.valueText = valueText;
    }
}
