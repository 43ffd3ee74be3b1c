/*
 * Holds a Material button view and a bindable TextProvider variable for a layout; this class
 * declares no setter for that variable.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import text.TextProvider;

public abstract class MaterialButtonBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton button;

  @Bindable
  public TextProvider mViewModel;

  public MaterialButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton button) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
  }
}
