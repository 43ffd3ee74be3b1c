/*
 * Holds two text views and two bindable text provider variables, first and second, whose abstract
 * setters a concrete subclass implements. The constructor passes the binding component, root and
 * local field count to ViewDataBinding and keeps the two view references.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import text.TextProvider;

public abstract class TwoTextBinding2 extends ViewDataBinding {
  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @Bindable
  public TextProvider mFirstViewModel;

  @Bindable
  public TextProvider mSecondViewModel;

  public TwoTextBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      TextView firstText, TextView secondText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstText = firstText;
    this.secondText = secondText;
  }

  public abstract void setFirstViewModel(@Nullable TextProvider firstViewModel);

  public abstract void setSecondViewModel(@Nullable TextProvider secondViewModel);
}
