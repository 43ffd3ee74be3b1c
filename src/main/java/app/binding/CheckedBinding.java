/*
 * Declares a binding that holds one nullable Boolean, mChecked, and leaves its setter to a
 * subclass, which must refresh the views when it changes.
 */
package app.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class CheckedBinding extends ViewDataBinding {
  @Bindable
  public Boolean mChecked;

  public CheckedBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setChecked(@Nullable Boolean checked);
}
