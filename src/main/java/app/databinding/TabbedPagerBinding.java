/*
 * Declares nine views of a tabbed screen and a nullable LocationSearchViewModel variable. The
 * views are an AppBarLayout, a Toolbar, a title text, a TabLayout, a ViewPager2, a
 * CoordinatorLayout, a ConstraintLayout and two ViewStubProxy pages. A subclass supplies
 * setViewModel and passes every view through the constructor, and getViewModel returns the stored
 * field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewStubProxy;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import net.brisavik.android.rentacar.presentation.component.CoordinatorLayout;

import viewmodel2.LocationSearchViewModel;

public abstract class TabbedPagerBinding extends androidx.databinding.ViewDataBinding {
  @Nullable
    @Bindable
    public LocationSearchViewModel mViewModel;

  @NonNull
    public final AppBarLayout appBar;

  @NonNull
    public final ConstraintLayout contentLayout;

  @NonNull
    public final CoordinatorLayout coordinator;

  @NonNull
    public final ViewStubProxy firstPage;

  @NonNull
    public final ViewStubProxy secondPage;

  @NonNull
    public final ViewPager2 pager;

  @NonNull
    public final TabLayout tabs;

  @NonNull
    public final MaterialTextView titleText;

  @NonNull
    public final Toolbar toolbar;
  /**
   * Views are assigned by position. The two ViewStubProxy arguments share a type, so swapping
   * firstPage and secondPage still compiles but crosses the fields. The stub proxies' views exist
   * only after their layouts are inflated.
   */
  public TabbedPagerBinding(Object _bindingComponent, View _root, int _localFieldCount
      , AppBarLayout appBar, CoordinatorLayout coordinator, MaterialTextView titleText
      , ConstraintLayout contentLayout, ViewStubProxy firstPage, ViewStubProxy secondPage
      , TabLayout tabs, Toolbar toolbar, ViewPager2 pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.coordinator = coordinator;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.firstPage = firstPage;
    this.secondPage = secondPage;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.pager = pager;
  }
  public abstract void setViewModel(@Nullable LocationSearchViewModel viewModel);

  @Nullable
  public LocationSearchViewModel getViewModel() {
    return mViewModel;
  }
}
