/*
 * Exposes one MaterialButton from a layout, together with a bindable TextProvider variable that
 * the layout's expressions can read. setViewModel is abstract, so a concrete subclass supplies its
 * body, while getViewModel simply reads mViewModel back.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonBinding5 extends ViewDataBinding {

    @Bindable
    public text.TextProvider mViewModel;

    public ButtonBinding5(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton actionButton
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
    }

    @NonNull
    public final com.google.android.material.button.MaterialButton actionButton;

    public abstract void setViewModel(@Nullable text.TextProvider viewModel);

    @Nullable
    public text.TextProvider getViewModel() {
        return mViewModel;
    }
}
