/*
 * Declares the views and bindable variables of a filter-condition row: a boxed checked flag, a
 * PlanInputViewModel, a RentacarItemState and seven views, among them a checkbox, a price text and
 * a spinner. Subclasses pass the inflated views to the constructor and implement the three
 * abstract setters paired with the m-prefixed @Bindable fields.
 */
package app.databinding;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.checkbox.MaterialCheckBox;

import net.brisavik.android.rentacar.presentation.component.CustomDrawableStateConstraintLayout;
import viewmodel2.PlanInputViewModel;
import viewmodel2.RentacarItemState;

public abstract class FilterConditionBinding extends ViewDataBinding {
  @Bindable
  public Boolean mChecked;

  @Bindable
  public PlanInputViewModel mConditionModel;

  @Bindable
  public RentacarItemState mResultModel;

  @NonNull
  public final CustomDrawableStateConstraintLayout root;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MaterialCheckBox checkBox;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ConstraintLayout infoContainer;

  @NonNull
  public final TextView priceView;

  @NonNull
  public final Spinner spinner;

  /**
   * _localFieldCount goes straight to ViewDataBinding; each view argument is stored as given in
   * its final field.
   */
  public FilterConditionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomDrawableStateConstraintLayout root, ConstraintLayout container,
      MaterialCheckBox checkBox, TextView titleView, ConstraintLayout infoContainer,
      TextView priceView, Spinner spinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.container = container;
    this.checkBox = checkBox;
    this.titleView = titleView;
    this.infoContainer = infoContainer;
    this.priceView = priceView;
    this.spinner = spinner;
  }

  /**
   * Implemented by the concrete binding for the layout, like the other two setters.
   */
  public abstract void setChecked(@Nullable Boolean checked);

  public abstract void setConditionModel(@Nullable PlanInputViewModel conditionModel);

  public abstract void setResultModel(@Nullable RentacarItemState resultModel);
}
