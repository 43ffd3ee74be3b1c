/*
 * Abstract binding for three TextViews (first, second, third) and a bindable String title. A
 * subclass implements setTitle to store the title and decide which views show it.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ThreeTextBinding2 extends ViewDataBinding {
  @Bindable
  public String mTitle;

  @NonNull
  public final TextView first;

  @NonNull
  public final TextView second;

  @NonNull
  public final TextView third;

  /**
   * The views are stored in the order they are given, so subclasses must pass first, second,
   * third.
   */
  public ThreeTextBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      TextView first, TextView second, TextView third) {
    super(_bindingComponent, _root, _localFieldCount);
    this.first = first;
    this.second = second;
    this.third = third;
  }

  public abstract void setTitle(@Nullable String title);
}
