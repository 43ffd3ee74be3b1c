/*
 * Abstract binding with three price text views, their container and three bindable TextProvider
 * prices. Subclasses implement the setters. The getters here return the m-fields directly, so they
 * return null until the matching field has been assigned.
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

public abstract class PriceItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView firstView;

  @NonNull
  public final TextView secondView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView thirdView;

  @Bindable
  public TextProvider mFirstPrice;

  @Bindable
  public TextProvider mSecondPrice;

  @Bindable
  public TextProvider mThirdPrice;

  public PriceItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView firstView, TextView secondView, ConstraintLayout container, TextView thirdView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstView = firstView;
    this.secondView = secondView;
    this.container = container;
    this.thirdView = thirdView;
  }

  public abstract void setFirstPrice(@Nullable TextProvider firstPrice);

  public abstract void setSecondPrice(@Nullable TextProvider secondPrice);

  public abstract void setThirdPrice(@Nullable TextProvider thirdPrice);

  /**
   * Returns mFirstPrice as stored, with no conversion to text.
   */
  @Nullable
  public TextProvider getFirstPrice() {
    return mFirstPrice;
  }

  @Nullable
  public TextProvider getSecondPrice() {
    return mSecondPrice;
  }

  @Nullable
  public TextProvider getThirdPrice() {
    return mThirdPrice;
  }
}
