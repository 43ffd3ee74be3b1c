/*
 * Abstract base for a layout binding with a SwipeRefreshLayout, a RecyclerView and two
 * ViewStubProxy slots, one for empty content and one for error content. It has no variables.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import net.brisavik.android.design.widget.SwipeRefreshLayout;

public abstract class SwipeRefreshBinding extends ViewDataBinding {
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    /**
     * A ViewStubProxy wraps a ViewStub that inflates only when first needed. Until then its
     * inflated view and binding are null, so callers must check before using them.
     */
    @NonNull
    public final ViewStubProxy stubError;
    @NonNull
    public final ViewStubProxy stubEmpty;
    @NonNull
    public final RecyclerView recyclerView;

    public SwipeRefreshBinding(Object _bindingComponent, View _root, int _localFieldCount, ViewStubProxy stubEmpty,
            ViewStubProxy stubError, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.stubEmpty = stubEmpty;
        this.stubError = stubError;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

}
