/*
 * Abstract base that holds a list, a swipe-refresh layout and two ViewStubProxy slots whose stub
 * views are inflated only when needed; subclasses pass all four in and add the binding logic.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import net.brisavik.android.design.widget.SwipeRefreshLayout;

public abstract class RefreshListBinding2 extends ViewDataBinding {

    @NonNull
    public final ViewStubProxy firstStub;
    @NonNull
    public final ViewStubProxy secondStub;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    public RefreshListBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , ViewStubProxy firstStub
        , ViewStubProxy secondStub
        , RecyclerView recyclerView
        , SwipeRefreshLayout refreshLayout
    ) {
        // The local field count goes straight to ViewDataBinding, which sizes its observer slots
        // from it.
        super(_bindingComponent, _root, _localFieldCount);
        // The proxies wrap the stubs, so the inflated views are reached through these proxies
        // after inflation.
        this.firstStub = firstStub;
        this.secondStub = secondStub;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

}
