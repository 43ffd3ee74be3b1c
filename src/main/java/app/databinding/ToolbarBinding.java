/*
 * Exposes a single Toolbar and one layout variable holding a refresh view model. setViewModel is
 * abstract for a concrete subclass, and getViewModel returns whatever the @Bindable field
 * mViewModel holds, which is null until a model is assigned.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarBinding extends ViewDataBinding {

    @Bindable
    public viewmodel2.MasterRefreshViewModel mViewModel;

    public ToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.Toolbar toolbar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
    }

    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    public abstract void setViewModel(@Nullable viewmodel2.MasterRefreshViewModel viewModel);

    @Nullable
    public viewmodel2.MasterRefreshViewModel getViewModel() {
        return mViewModel;
    }
}
