/*
 * Base binding for a layout holding one MaterialButton, with a bindable TextProvider label. The
 * label is set through the abstract setLabel, and getLabel reads it back from mLabel.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import text.TextProvider;

public abstract class LabelButtonBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton button;

  @Bindable
  public TextProvider mLabel;

  public LabelButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton button) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
  }

  public abstract void setLabel(@Nullable TextProvider label);

  @Nullable
  public TextProvider getLabel() {
    return mLabel;
  }
}
