/*
 * Abstract binding that exposes a single action button view and declares no bindable variables.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ButtonBinding4 extends ViewDataBinding {
  @NonNull
  public final MaterialButton actionButton;

  public ButtonBinding4(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton actionButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
  }
}
