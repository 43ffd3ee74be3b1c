/*
 * Holds references to the five views of a confirmation layout and the SearchConditionViewModel
 * bound to it. A concrete subclass implements setViewModel and the pass that pushes model values
 * into these views, while getViewModel reads back the last model stored.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import viewmodel2.SearchConditionViewModel;

public abstract class ConfirmDialogBinding extends ViewDataBinding {
  @NonNull
  public final View container;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final View overlay;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @Bindable
  protected SearchConditionViewModel viewModel;

  /**
   * Views arrive in a different order from the field declarations (overlay before confirmButton),
   * so callers must follow this parameter list, not the field list.
   */
  public ConfirmDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View container, View overlay, MaterialButton confirmButton, TextView subtitleText,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.confirmButton = confirmButton;
    this.overlay = overlay;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  public abstract void setViewModel(@Nullable SearchConditionViewModel viewModel);

  @Nullable
  public SearchConditionViewModel getViewModel() {
    return viewModel;
  }
}
