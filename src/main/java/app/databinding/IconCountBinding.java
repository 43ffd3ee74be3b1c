/*
 * Holds an icon image view and a bindable badge count for a layout; a concrete subclass implements
 * setBadgeCount and the binding that applies it.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class IconCountBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  /**
   * Boxed Integer, so null is a possible value distinct from zero.
   */
  @Bindable
  public Integer mBadgeCount;

  public IconCountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
  }

  public abstract void setBadgeCount(@Nullable Integer badgeCount);
}
