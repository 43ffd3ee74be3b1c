/*
 * Holds the views of a layout with four text views and two constraint layouts, plus four bindable
 * text provider variables, first through fourth, each with an abstract setter that a concrete
 * subclass implements. The constructor only passes the binding component, root and local field
 * count to ViewDataBinding and keeps the view references.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import text.TextProvider;

public abstract class MultiTextBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ConstraintLayout detailLayout;

  @NonNull
  public final TextView amountText;

  /**
   * The four variables share the TextProvider type, so callers must pick the setter by position;
   * passing a provider to the wrong one still compiles and swaps the texts shown.
   */
  @Bindable
  public TextProvider mFirstViewModel;

  @Bindable
  public TextProvider mSecondViewModel;

  @Bindable
  public TextProvider mThirdViewModel;

  @Bindable
  public TextProvider mFourthViewModel;

  public MultiTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, TextView valueText, ConstraintLayout infoLayout, TextView labelText,
      ConstraintLayout detailLayout, TextView amountText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.valueText = valueText;
    this.infoLayout = infoLayout;
    this.labelText = labelText;
    this.detailLayout = detailLayout;
    this.amountText = amountText;
  }

  public abstract void setFirstViewModel(@Nullable TextProvider firstViewModel);

  public abstract void setSecondViewModel(@Nullable TextProvider secondViewModel);

  public abstract void setThirdViewModel(@Nullable TextProvider thirdViewModel);

  public abstract void setFourthViewModel(@Nullable TextProvider fourthViewModel);
}
