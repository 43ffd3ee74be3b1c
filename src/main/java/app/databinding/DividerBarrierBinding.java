/*
 * Stores references to a labeled layout framed by four divider views and a ConstraintLayout
 * Barrier. No variables are bound; the constructor forwards the binding component, root and local
 * field count to ViewDataBinding and keeps each view in a final field.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

public abstract class DividerBarrierBinding extends ViewDataBinding {
  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView label;

  /**
   * The Barrier takes its position from the views it references in the layout, so it moves when
   * those views change size.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final View startDivider;

  @NonNull
  public final View endDivider;

  public DividerBarrierBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View topDivider, View bottomDivider, TextView label, Barrier barrier, View startDivider,
      View endDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.label = label;
    this.barrier = barrier;
    this.startDivider = startDivider;
    this.endDivider = endDivider;
  }
}
