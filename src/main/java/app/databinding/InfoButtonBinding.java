/*
 * Pairs a MaterialButton with a nullable TextProvider named info. setInfo is left abstract for a
 * subclass, and getInfo only reads back mInfo, so it returns null until something assigns that
 * field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import text.TextProvider;

public abstract class InfoButtonBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton button;

  @Bindable
  public TextProvider mInfo;

  public InfoButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton button) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
  }

  public abstract void setInfo(@Nullable TextProvider info);

  @Nullable
  public TextProvider getInfo() {
    return mInfo;
  }
}
