/*
 * Abstract binding that holds one TextView, titleText, passed in by a subclass and stored in a
 * final field.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SingleTextBinding5 extends ViewDataBinding {
  // views
  @NonNull
  public final TextView titleText;

  public SingleTextBinding5(Object _bindingComponent, View _root, int _localFieldCount
      , TextView titleText
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
  }
}
