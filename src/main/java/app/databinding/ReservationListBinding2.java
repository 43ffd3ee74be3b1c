/*
 * Holds the views of a list screen together with two bindable variables, a view model and a title.
 * It keeps the list, refresh layout, toolbar, retry button, empty group and divider directly, and
 * keeps the loading and error views as stub proxies. A concrete binding sets the variables through
 * the abstract setters; the getters return the stored values.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.design.widget.SwipeRefreshLayout;
import viewmodel2.CouponViewModel2;

public abstract class ReservationListBinding2 extends ViewDataBinding {
  @Bindable
  public CouponViewModel2 mViewModel;

  @Bindable
  public CharSequence mTitle;

  public ReservationListBinding2(Object _bindingComponent, View _root, int _localFieldCount, Group emptyGroup,
      ConstraintLayout rootLayout, View divider, ViewStubProxy loadingView, ViewStubProxy errorView,
      MaterialButton retryButton, RecyclerView listView, SwipeRefreshLayout refreshLayout, Toolbar toolbar) {
    // Every view field is final and set only here.
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyGroup = emptyGroup;
    this.rootLayout = rootLayout;
    this.divider = divider;
    this.loadingView = loadingView;
    this.errorView = errorView;
    this.retryButton = retryButton;
    this.listView = listView;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable CouponViewModel2 viewModel);

  public abstract void setTitle(@Nullable CharSequence title);

  @NonNull
  public final Group emptyGroup;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final View divider;

  /**
   * A ViewStubProxy, not the inflated view: the loading layout exists only once the stub has been
   * inflated, so a caller must go through the proxy to reach it.
   */
  @NonNull
  public final ViewStubProxy loadingView;

  /**
   * Like loadingView, a proxy whose view exists only after the stub is inflated.
   */
  @NonNull
  public final ViewStubProxy errorView;

  @NonNull
  public final MaterialButton retryButton;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final Toolbar toolbar;

  @Nullable
  public CharSequence getTitle() {
    return mTitle;
  }

  @Nullable
  public CouponViewModel2 getViewModel() {
    return mViewModel;
  }
}
