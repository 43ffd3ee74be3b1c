/*
 * Holds an image view and two text views of a layout, together with two bindable text providers, a
 * primary and a secondary one. A concrete subclass implements the abstract setters and moves the
 * providers into the views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import text.TextProvider;

public abstract class ImageTextPairBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  /**
   * Both variables have the same TextProvider type, so nothing in this class ties either one to
   * labelText or valueText.
   */
  @Bindable
  public TextProvider mPrimaryViewModel;

  @Bindable
  public TextProvider mSecondaryViewModel;

  public ImageTextPairBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, TextView labelText, TextView valueText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.labelText = labelText;
    this.valueText = valueText;
  }

  public abstract void setPrimaryViewModel(@Nullable TextProvider primaryViewModel);

  public abstract void setSecondaryViewModel(@Nullable TextProvider secondaryViewModel);
}
