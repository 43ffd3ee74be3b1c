/*
 * Abstract binding for a label TextView and one bindable TextProvider value, mValue. A subclass
 * implements setTextSource to store the value and apply it to the view.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import text.TextProvider;

public abstract class ObjectValueBinding extends ViewDataBinding {
  @Bindable
  public TextProvider mValue;

  @NonNull
  public final TextView label;

  public ObjectValueBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.label = label;
  }

  /**
   * Implementations receive null as a legal value, per the annotation.
   */
  public abstract void setTextSource(@Nullable TextProvider value);
}
