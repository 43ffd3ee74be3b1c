/*
 * Abstract binding for a single text view with one bindable String. setText is left to subclasses,
 * and getText returns the stored mText, which is null until assigned.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class TitleBinding4 extends ViewDataBinding {
  @NonNull
  public final TextView textView;

  @Bindable
  public String mText;

  public TitleBinding4(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }

  public abstract void setText(@Nullable String text);

  @Nullable
  public String getText() {
    return mText;
  }
}
