/*
 * Abstract binding for a title text framed by top, bottom, left and right divider views, with a
 * Barrier among its children. A Barrier is a ConstraintLayout guide that sits at the outer edge of
 * the views it references and is not drawn. No bindable variables are declared, so the views are
 * only exposed.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

public abstract class DividerBarrierBinding2 extends ViewDataBinding {
  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final View leftDivider;

  @NonNull
  public final View rightDivider;

  public DividerBarrierBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      View topDivider, View bottomDivider, TextView titleText, Barrier barrier, View leftDivider,
      View rightDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.titleText = titleText;
    this.barrier = barrier;
    this.leftDivider = leftDivider;
    this.rightDivider = rightDivider;
  }
}
