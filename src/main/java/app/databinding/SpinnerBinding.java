/*
 * Keeps references to a Spinner, its TextView label and a divider View for a labeled dropdown row.
 * No variables are bound, and each view is stored once in the constructor and never reassigned.
 */
package app.databinding;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SpinnerBinding extends ViewDataBinding {
  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TextView label;

  @NonNull
  public final View divider;

  public SpinnerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Spinner spinner, TextView label, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.spinner = spinner;
    this.label = label;
    this.divider = divider;
  }
}
