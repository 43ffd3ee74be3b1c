/*
 * Abstract binding for one text view with a bindable String label and a bindable Integer count.
 * Subclasses implement both setters and decide how the values reach textView. The count is boxed,
 * so it can be null.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class LabelCountBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView;

  @Bindable
  public String mLabel;

  @Bindable
  public Integer mCount;

  public LabelCountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }

  public abstract void setLabel(@Nullable String label);

  public abstract void setCount(@Nullable Integer count);
}
