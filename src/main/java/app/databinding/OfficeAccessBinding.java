/*
 * Holds the view model variable for an office access layout and the nested OfficeAccessBindingBase
 * for its header, which the subclass passes in already built. The setter is left abstract, and
 * getViewModel returns the stored field, which is null until it is set.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import net.brisavik.android.rentacar.presentation.vm.OfficeAccessViewModel;

public abstract class OfficeAccessBinding extends androidx.databinding.ViewDataBinding {
  @Nullable
    @Bindable
    public OfficeAccessViewModel mViewModel;

  @NonNull
    public final OfficeAccessBindingBase accessHeader;
  public OfficeAccessBinding(Object _bindingComponent, View _root, int _localFieldCount
      , OfficeAccessBindingBase accessHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accessHeader = accessHeader;
  }
  public abstract void setViewModel(@Nullable OfficeAccessViewModel viewModel);

  @Nullable
  public OfficeAccessViewModel getViewModel() {
    return mViewModel;
  }
}
