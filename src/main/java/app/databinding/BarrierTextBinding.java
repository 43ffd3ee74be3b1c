/*
 * Abstract base for a start text and an end text laid out around a barrier. The bindable startItem
 * and endItem fields hold text providers, and their setters are left to a concrete subclass.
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

public abstract class BarrierTextBinding extends ViewDataBinding {

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final TextView startText;

    @NonNull
    public final TextView endText;

    @Bindable
    public TextProvider startItem;

    @Bindable
    public TextProvider endItem;

    public BarrierTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
                              Barrier barrier, TextView startText, TextView endText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.startText = startText;
        this.endText = endText;
    }

    /**
     * Null is accepted; how a null provider is shown depends on the implementing subclass.
     */
    public abstract void setStartItem(@Nullable TextProvider startItem);

    public abstract void setEndItem(@Nullable TextProvider endItem);
}
