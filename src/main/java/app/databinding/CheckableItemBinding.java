/*
 * Abstract binding for a checkable list row. It holds a divider, a container, a checkbox and a
 * name view, plus a bindable TextProvider item and a MutableLiveData<Boolean> checked state.
 * Subclasses implement the two setters and decide how these values reach the views.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.checkbox.MaterialCheckBox;

import text.TextProvider;

public abstract class CheckableItemBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MaterialCheckBox checkBox;

  @NonNull
  public final TextView nameView;

  @Bindable
  public TextProvider mItem;

  @Bindable
  public MutableLiveData<Boolean> mChecked;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots the subclass will register.
   * The four views are stored exactly as passed.
   */
  public CheckableItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, ConstraintLayout container, MaterialCheckBox checkBox, TextView nameView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.container = container;
    this.checkBox = checkBox;
    this.nameView = nameView;
  }

  public abstract void setItem(@Nullable TextProvider item);

  public abstract void setChecked(@Nullable MutableLiveData<Boolean> checked);
}
