/*
 * Holds one ImageView and a nullable RentacarSearchViewModel variable whose setter a subclass must
 * supply. getViewModel returns whatever that setter last stored, or null before it runs.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

public abstract class IconBinding2 extends androidx.databinding.ViewDataBinding {
  @Nullable
    @Bindable
    public viewmodel2.RentacarSearchViewModel mViewModel;

  @NonNull
    public final ImageView iconImage;
  public IconBinding2(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView iconImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
  }
  public abstract void setViewModel(@Nullable viewmodel2.RentacarSearchViewModel viewModel);

  @Nullable
  public viewmodel2.RentacarSearchViewModel getViewModel() {
    return mViewModel;
  }
}
