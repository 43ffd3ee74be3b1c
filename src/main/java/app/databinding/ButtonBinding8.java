/*
 * Abstract binding that holds one MaterialButton from its layout; a subclass passes in the button
 * it found in the inflated views, and the constructor stores it in a final field that is exposed
 * to callers.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ButtonBinding8 extends ViewDataBinding {
  // views
  @NonNull
  public final MaterialButton button;

  public ButtonBinding8(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialButton button
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
  }
}
