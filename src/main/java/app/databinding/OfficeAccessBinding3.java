/*
 * Exposes the nested app bar binding and the toolbar of an office-access layout, with a bindable
 * OfficeAccessViewModel that subclasses store through setViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.presentation.vm.OfficeAccessViewModel;

public abstract class OfficeAccessBinding3 extends ViewDataBinding {
  @NonNull
  public final OfficeAccessBindingBase appBar;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  public OfficeAccessViewModel viewModel;

  /**
   * appBar is a nested binding, so its views are reached through it, not as fields here.
   */
  public OfficeAccessBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      OfficeAccessBindingBase appBar, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable OfficeAccessViewModel viewModel);
}
