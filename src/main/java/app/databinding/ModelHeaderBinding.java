/*
 * Abstract binding for a header with title, subtitle, icon and action views, plus a bindable
 * ConfigViewModel. The model comes in through the abstract setModel, whose storage and rebind are
 * left to a subclass, and is read back through getModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import viewmodel2.ConfigViewModel;

public abstract class ModelHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView actionText;

  @Bindable
  public ConfigViewModel mModel;

  public ModelHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, TextView subtitleText, ImageView iconView, TextView actionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.iconView = iconView;
    this.actionText = actionText;
  }

  public abstract void setModel(@Nullable ConfigViewModel model);

  @Nullable
  public ConfigViewModel getModel() {
    // Returns whatever mModel currently holds, which is null until a value has been stored.
    return mModel;
  }
}
