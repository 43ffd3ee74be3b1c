/*
 * Shows one of two string resources in a single root TextView, chosen by the checked flag.
 * setChecked and invalidateAll set bits 0x1 and 0x2 in mDirtyFlags and request a rebind.
 * executeBindings reads and clears those bits and, when either is set, picks and applies the text.
 * No observable fields are tracked, so onFieldChange has nothing to handle.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import net.brisavik.android.R;

public class CheckedBindingImpl extends CheckedBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  // views
  @NonNull
  public final TextView mboundView0;

  // status bit map
  public long mDirtyFlags = -1L;

  public CheckedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  public CheckedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0);
    mboundView0 = (TextView) bindings[0];
    mboundView0.setTag(null);
    setRootTag(root);
    // Overwrites the initial all-ones flags with the full-refresh bit 0x2 so the first pass sets
    // the text.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Only variable id 24 is accepted; other ids return false and change nothing.
    if (24 == variableId) {
      setChecked(
          (Boolean) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setChecked(@Nullable Boolean Checked) {
    this.mChecked = Checked;
    synchronized (this) {
      // 0x1 lies in mask 0x3, so the next pass picks the text again.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(24);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With a local field count of 0 nothing is observed, so no field change can dirty this
    // binding.
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Boolean Checked = mChecked;
    java.lang.String javaLangStringCheckedMboundView0AndroidStringOffString = null;
    boolean ChecksafeUnboxChecked = false;

    // A null Checked unboxes to false. For example, TRUE selects plan_list_empty_dayuse, while
    // FALSE or null selects plan_list_empty.
    if ((dirtyFlags & 0x3L) != 0) {


      // read Checked
      ChecksafeUnboxChecked = ViewDataBinding.safeUnbox(Checked);
      if ((dirtyFlags & 0x3L) != 0) {
        if (ChecksafeUnboxChecked) {
          dirtyFlags |= 0x8L;
        } else {
          dirtyFlags |= 0x4L;
        }
      }


      // pick the label string for the checked state
      javaLangStringCheckedMboundView0AndroidStringOffString =
          ChecksafeUnboxChecked ? mboundView0.getResources().getString(R.string.plan_list_empty_dayuse) :
              mboundView0.getResources().getString(R.string.plan_list_empty);
    }
    if ((dirtyFlags & 0x3L) != 0) {

      TextViewBindingAdapter.setText(this.mboundView0,
          javaLangStringCheckedMboundView0AndroidStringOffString);
    }
  }
}
