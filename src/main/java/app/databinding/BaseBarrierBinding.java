/*
 * Holds typed references to a barrier, two plain views and two text views of one inflated layout,
 * so subclasses and callers can reach them without lookups; the constructor hands the binding
 * component, root and local field count up to ViewDataBinding and then stores each view as given.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

public abstract class BaseBarrierBinding extends ViewDataBinding {
    @NonNull
    public final Barrier barrier;

    @NonNull
    public final View firstView;

    @NonNull
    public final View secondView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView valueView;

    public BaseBarrierBinding(Object _bindingComponent, View _root, int _localFieldCount, Barrier barrier, View firstView, View secondView, TextView titleView, TextView valueView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.firstView = firstView;
        this.secondView = secondView;
        this.titleView = titleView;
        this.valueView = valueView;
    }
}
