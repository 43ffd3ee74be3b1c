/*
 * Groups the views of a layout built on a CoordinatorLayout: a nested CardItemBinding header, a
 * fragment container, a swipe-refresh wrapper and a ViewPager2. It declares no bindable variable
 * or setter, so calling code configures these views directly.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewpager2.widget.ViewPager2;

import net.brisavik.android.design.widget.SwipeRefreshLayout;

public abstract class CoordinatorBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final CardItemBinding header;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * The header is passed as a whole nested binding rather than a view, so its own views are
   * reached through header.
   */
  public CoordinatorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardItemBinding header, CoordinatorLayout coordinator,
      FragmentContainerView fragmentContainer, SwipeRefreshLayout refreshLayout,
      ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.header = header;
    this.coordinator = coordinator;
    this.fragmentContainer = fragmentContainer;
    this.refreshLayout = refreshLayout;
    this.viewPager = viewPager;
  }
}
