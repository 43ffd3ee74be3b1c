/*
 * Holds the views of a heading layout, an icon image, a constraint layout container and a custom
 * heading text view, with no binding variables. The constructor passes the binding component, root
 * and local field count to ViewDataBinding and keeps the three view references.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.design.widget.SecondHeadingTextView;

public abstract class SecondHeadingBinding2 extends ViewDataBinding {
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final SecondHeadingTextView headingText;

  public SecondHeadingBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconImage, ConstraintLayout container, SecondHeadingTextView headingText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.container = container;
    this.headingText = headingText;
  }
}
