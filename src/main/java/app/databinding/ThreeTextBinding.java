/*
 * Stores left, center and right TextViews for a three-column text row; no variables are bound, and
 * the constructor assigns each view from the argument with the matching name.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ThreeTextBinding extends ViewDataBinding {
  @NonNull
  public final TextView leftText;

  @NonNull
  public final TextView centerText;

  @NonNull
  public final TextView rightText;

  public ThreeTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView leftText, TextView centerText, TextView rightText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftText = leftText;
    this.centerText = centerText;
    this.rightText = rightText;
  }
}
