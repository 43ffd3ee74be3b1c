/*
 * Exposes the views of a tabbed pager screen (a swipe-refresh wrapper, a custom TabLayout, a
 * toolbar and a ViewPager2) along with a bindable OfficeDetailViewModel. A subclass implements
 * setViewModel and the rebinding that feeds these views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import net.brisavik.android.design.widget.SwipeRefreshLayout;
import net.brisavik.android.rentacar.presentation.component.TabLayout;

import viewmodel2.OfficeDetailViewModel;

public abstract class TabPagerBinding3 extends ViewDataBinding {
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  @Bindable
  public OfficeDetailViewModel viewModel;

  /**
   * Views are taken in the same order as the fields are declared, while the root and local field
   * count go straight to ViewDataBinding.
   */
  public TabPagerBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      SwipeRefreshLayout refreshLayout, TabLayout tabLayout, Toolbar toolbar, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshLayout = refreshLayout;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  public abstract void setViewModel(@Nullable OfficeDetailViewModel viewModel);
}
