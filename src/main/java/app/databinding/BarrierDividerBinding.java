/*
 * Abstract base holding a barrier, three divider views and two labels. A subclass passes in the
 * views it has already located, and the final fields keep them for the binding's lifetime.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

public abstract class BarrierDividerBinding extends ViewDataBinding {

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final View dividerTop;

    @NonNull
    public final View dividerMiddle;

    @NonNull
    public final TextView labelLeft;

    @NonNull
    public final View dividerBottom;

    @NonNull
    public final TextView labelRight;

    public BarrierDividerBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 Barrier barrier, View dividerTop, View dividerMiddle,
                                 TextView labelLeft, View dividerBottom, TextView labelRight) {
        // _localFieldCount is the number of observable slots a subclass will register; this base
        // registers none itself.
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.dividerTop = dividerTop;
        this.dividerMiddle = dividerMiddle;
        this.labelLeft = labelLeft;
        this.dividerBottom = dividerBottom;
        this.labelRight = labelRight;
    }
}
