/*
 * Binds one CharSequence variable, text, to a TextView inside a ConstraintLayout root. setVariable
 * routes BR.text to setText, which stores the value, flags it and requests a rebind.
 * executeBindings then copies the stored text into the view through TextViewBindingAdapter.
 * Nothing is observed, so only setText and invalidateAll cause updates.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import net.brisavik.android.auth.BR;

public class TextLabelBinding extends TextBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  @NonNull
  public final ConstraintLayout mboundView0;

  /**
   * Bit 0x1 means text was set and 0x2 a full invalidation; executeBindings acts on either one
   * through the 0x3 mask.
   */
  public long mDirtyFlags = -1L;

  public TextLabelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots: 0 holds the root layout and 1 the TextView passed to TextBinding.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  public TextLabelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[1]);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.textView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object value) {
    boolean variableSet = true;
    if (BR.text == variableId) {
      // The value is cast without a check, so passing a non-CharSequence under BR.text throws
      // ClassCastException.
      setText((java.lang.CharSequence) value);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setText(@Nullable java.lang.CharSequence Text) {
    this.text = Text;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.text);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      // No observable fields exist, so every field change is reported as not handled.
      default:
        return false;
    }
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.CharSequence text = this.text;
    // Example: setText("A") after a pass sets the flags to 0x1; 0x1 & 0x3 is non-zero, so the view
    // receives "A". A null text is passed through the same way.
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(textView, text);
    }
  }
}
