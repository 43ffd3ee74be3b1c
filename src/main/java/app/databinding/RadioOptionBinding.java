/*
 * Abstract binding for a radio option row: a divider, a container, a radio button and a label,
 * plus two bindable variables, an option text provider and a live enabled flag. A subclass
 * implements both setters and decides how the values reach the views. The getters return the
 * stored fields directly.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.radiobutton.MaterialRadioButton;

import text.TextProvider;

public abstract class RadioOptionBinding extends ViewDataBinding {
  /**
   * The current option text provider; the subclass setter writes it and getOption reads it.
   */
  @Bindable
  public TextProvider mOption;

  /**
   * A live Boolean, so the subclass can observe it for changes rather than read it once.
   */
  @Bindable
  public MutableLiveData<Boolean> mEnabled;

  @NonNull
  public final android.view.View divider;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout container;

  @NonNull
  public final MaterialRadioButton radioButton;

  @NonNull
  public final TextView label;

  public RadioOptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.view.View divider, androidx.constraintlayout.widget.ConstraintLayout container,
      MaterialRadioButton radioButton, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.container = container;
    this.radioButton = radioButton;
    this.label = label;
  }

  /**
   * Null is accepted, per the annotation; what the row shows then is up to the subclass.
   */
  public abstract void setOption(@Nullable TextProvider option);

  public abstract void setEnabled(@Nullable MutableLiveData<Boolean> enabled);

  @Nullable
  public MutableLiveData<Boolean> getEnabled() {
    return mEnabled;
  }

  @Nullable
  public TextProvider getOption() {
    return mOption;
  }
}
