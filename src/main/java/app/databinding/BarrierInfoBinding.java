/*
 * Abstract base for a layout binding that exposes a ConstraintLayout Barrier, a title TextView and
 * a value TextView. It also holds a bindable TextProvider, which is set through the abstract
 * setState.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import text.TextProvider;

public abstract class BarrierInfoBinding extends ViewDataBinding {
    @NonNull
    public final Barrier barrier;
    @NonNull
    public final TextView valueView;
    @NonNull
    public final TextView titleView;
    @Bindable
    public TextProvider state;

    /**
     * Parameter order (barrier, title, value) differs from the field order. Each argument is
     * stored in the field of the same name, so the two TextViews must be passed in exactly this
     * order.
     */
    public BarrierInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, Barrier barrier,
            TextView titleView, TextView valueView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.titleView = titleView;
        this.valueView = valueView;
    }

    public abstract void setState(@Nullable TextProvider state);
}
