/*
 * Abstract binding that exposes a RecyclerView, a NestedScrollView and a Toolbar from its layout;
 * a subclass passes in the views it resolved, and the constructor stores them in final fields.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollListBinding extends ViewDataBinding {
  // views
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Parameter order is list, scrollView, toolbar, so subclasses must pass their casts in that
   * order.
   */
  public ScrollListBinding(Object _bindingComponent, View _root, int _localFieldCount
      , RecyclerView list, NestedScrollView scrollView, Toolbar toolbar
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }
}
