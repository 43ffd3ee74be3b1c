/*
 * Abstract base that holds a view stub proxy, a swipe-capable recycler list and a toolbar,
 * together with a bindable view model field. Subclasses pass in the views from the mapped layout
 * and must implement setViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import net.brisavik.android.design.widget.SwipeRecyclerView;
import viewmodel2.WatchPlanViewModel2;

public abstract class SwipeListBinding extends ViewDataBinding {

    @NonNull
    public final ViewStubProxy viewStub;

    @NonNull
    public final SwipeRecyclerView list;

    @NonNull
    public final Toolbar toolbar;

    @Bindable
    public WatchPlanViewModel2 viewModel;

    public SwipeListBinding(Object parentBinding, View root, int localFieldCount,
            ViewStubProxy viewStub,
            SwipeRecyclerView list,
            Toolbar toolbar
    ) {
        super(parentBinding, root, localFieldCount);

        this.viewStub = viewStub;
        this.list = list;
        this.toolbar = toolbar;
    }

    public abstract void setViewModel(@Nullable WatchPlanViewModel2 viewModel);

}
