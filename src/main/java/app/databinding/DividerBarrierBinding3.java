/*
 * Abstract base for a layout binding with no variables. It only keeps references to a Barrier,
 * three divider Views and a label and value TextView, all passed in through its constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

public abstract class DividerBarrierBinding3 extends ViewDataBinding {
    @NonNull
    public final Barrier barrier;

    @NonNull
    public final View dividerTop;

    @NonNull
    public final View dividerBottom;

    @NonNull
    public final TextView labelView;

    @NonNull
    public final View dividerMiddle;

    @NonNull
    public final TextView valueView;

    /**
     * Each view is stored by parameter name. The three dividers share the type View, so their
     * position in this list is the only thing that tells them apart for a caller.
     */
    public DividerBarrierBinding3(Object _bindingComponent, View _root, int _localFieldCount, Barrier barrier,
            View dividerTop, View dividerBottom, TextView labelView, View dividerMiddle, TextView valueView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        this.labelView = labelView;
        this.dividerMiddle = dividerMiddle;
        this.valueView = valueView;
    }
}
