/*
 * Holds the views of a screen made of a root constraint layout, a toolbar, a custom nested scroll
 * view and a recycler view, plus a bindable plan input view model whose abstract setter a concrete
 * subclass implements. The constructor passes the binding component, root and local field count to
 * ViewDataBinding and keeps the four view references.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.brisavik.android.rentacar.presentation.component.RecyclerEditableNestedScrollView;
import viewmodel2.PlanInputViewModel;

public abstract class RecyclerToolbarBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerEditableNestedScrollView nestedScrollView;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  public PlanInputViewModel mViewModel;

  public RecyclerToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, ConstraintLayout rootLayout,
      RecyclerEditableNestedScrollView nestedScrollView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.rootLayout = rootLayout;
    this.nestedScrollView = nestedScrollView;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable PlanInputViewModel viewModel);
}
