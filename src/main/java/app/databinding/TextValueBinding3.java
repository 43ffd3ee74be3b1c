/*
 * Abstract binding for one TextView, text, and a bindable String value, mValue. A subclass
 * implements setText to store the value and push it to the view.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class TextValueBinding3 extends ViewDataBinding {
  @Bindable
  public String mValue;

  @NonNull
  public final TextView text;

  public TextValueBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.text = text;
  }

  /**
   * Null is allowed, per the annotation.
   */
  public abstract void setText(@Nullable String text);
}
