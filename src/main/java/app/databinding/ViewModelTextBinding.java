/*
 * Base for a layout holding a ConstraintLayout container and a RentacarTextView, with one bindable
 * PlanInputViewModel. setViewModel is abstract, so storing the model in mViewModel and updating
 * the views are done by a subclass such as ViewModelHeaderBinding. getViewModel only returns that
 * field, which is null until it is set.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.presentation.component.RentacarTextView;

import viewmodel2.PlanInputViewModel;

public abstract class ViewModelTextBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RentacarTextView text;

  @Bindable
  public PlanInputViewModel mViewModel;

  public ViewModelTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout container, RentacarTextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.text = text;
  }

  public abstract void setViewModel(@Nullable PlanInputViewModel viewModel);

  @Nullable
  public PlanInputViewModel getViewModel() {
    return mViewModel;
  }
}
