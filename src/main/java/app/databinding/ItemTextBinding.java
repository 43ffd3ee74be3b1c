/*
 * Abstract base binding for a layout with one TextView. It holds a bindable SignalViewModel in
 * mItem that subclasses assign through setItem and that getItem returns.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import viewmodel2.SignalViewModel;

public abstract class ItemTextBinding extends ViewDataBinding {
    // views
    @NonNull
    public final TextView textView;
    // variables
    @Bindable
    public SignalViewModel mItem;

    public ItemTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
                           TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

    /**
     * Subclasses store the model in mItem; getItem only returns that field.
     */
    public abstract void setItem(@Nullable SignalViewModel Item);

    @Nullable
    public SignalViewModel getItem() {
        return mItem;
    }
}
