/*
 * Declares the view and variable fields for a panel with a header, message, divider and two
 * buttons, and leaves the setters for the three bindable variables to a subclass. The getters only
 * return the stored fields, so they stay null until a subclass setter runs.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.google.android.material.button.MaterialButton;

public abstract class ButtonPanelBinding extends androidx.databinding.ViewDataBinding {
  @Nullable
    @Bindable
    public text.TextProvider mSubtitleText;

  @Nullable
    @Bindable
    public text.TextProvider mTitleText;

  @Nullable
    @Bindable
    public viewmodel2.ReservationListViewModel mViewModel;

  @NonNull
    public final View divider;

  @NonNull
    public final TextView messageText;

  @NonNull
    public final MaterialButton negativeButton;

  @NonNull
    public final MaterialButton positiveButton;

  @NonNull
    public final TextView headerText;
  /**
   * Arguments are assigned by position. messageText and headerText are both TextView and the two
   * buttons are both MaterialButton, so swapping either pair still compiles but wires the wrong
   * views.
   */
  public ButtonPanelBinding(Object _bindingComponent, View _root, int _localFieldCount
      , View divider, TextView messageText, MaterialButton negativeButton, MaterialButton positiveButton
      , TextView headerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.messageText = messageText;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.headerText = headerText;
  }
  public abstract void setSubtitleText(@Nullable text.TextProvider subtitleText);
  public abstract void setTitleText(@Nullable text.TextProvider titleText);
  public abstract void setViewModel(@Nullable viewmodel2.ReservationListViewModel viewModel);

  @Nullable
  public text.TextProvider getSubtitleText() {
    return mSubtitleText;
  }

  @Nullable
  public text.TextProvider getTitleText() {
    return mTitleText;
  }

  @Nullable
  public viewmodel2.ReservationListViewModel getViewModel() {
    return mViewModel;
  }
}
