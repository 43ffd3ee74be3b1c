/*
 * Holds the title text and icon image views of an item layout plus two bindable variables, a
 * selection flag and a coupon view model; a concrete subclass implements the two abstract setters.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import viewmodel2.CouponViewModel2;

public abstract class BooleanItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconImage;

  @Bindable
  public Boolean mSelected;

  @Bindable
  public CouponViewModel2 mItemViewModel;

  public BooleanItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, ImageView iconImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.iconImage = iconImage;
  }

  public abstract void setSelected(@Nullable Boolean selected);

  public abstract void setItemViewModel(@Nullable CouponViewModel2 itemViewModel);
}
