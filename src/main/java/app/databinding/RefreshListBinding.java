/*
 * Holds the views of a pull-to-refresh list: a RecyclerView, a SwipeRefreshLayout and two
 * ViewStubProxy placeholders, with no bindable variables. The stub proxies wrap layouts that may
 * not be inflated yet, so their views exist only after inflation, which isInflated reports.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import net.brisavik.android.design.widget.SwipeRefreshLayout;

public abstract class RefreshListBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
    public final ViewStubProxy firstStub;

  @NonNull
    public final ViewStubProxy secondStub;

  @NonNull
    public final RecyclerView recyclerView;

  @NonNull
    public final SwipeRefreshLayout refreshLayout;
  public RefreshListBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ViewStubProxy firstStub, ViewStubProxy secondStub, RecyclerView recyclerView
      , SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstStub = firstStub;
    this.secondStub = secondStub;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }
}
