/*
 * Keeps a checkbox and a text label in sync with a MutableLiveData<Boolean> checked state and a
 * TextProvider label. Setters and the LiveData change callback only set bits in mDirtyFlags and
 * request a rebind. executeBindings then reads and clears the bits under the lock and writes only
 * the views those bits cover. User toggles flow back through the inverse listener into the same
 * LiveData.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.checkbox.MaterialCheckBox;

import net.brisavik.android.auth.BR;
import app.binding.BooleanConverter;
import app.binding.CheckBoxBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import text.TextProvider;
import net.brisavik.android.rentacar.R;

public class CheckBoxBinding extends CheckableItemBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The divider has no binding expression, so it is found by id into slot 3, which matches
        // the cast in the constructor.
        sViewsWithIds.put(R.id.divider, 3);
    }

    public long mDirtyFlags;
    public InverseBindingListener mCheckedListener;

    public CheckBoxBinding(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    public CheckBoxBinding(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // The 1 is the count of observed fields. Field 0 is the checked LiveData registered in
        // setChecked.
        super(dataBindingComponent, view, 1, (View) bindings[3], (ConstraintLayout) bindings[0], (MaterialCheckBox) bindings[2], (TextView) bindings[1]);
        mCheckedListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                boolean checked = checkBox.isChecked();
                MutableLiveData<Boolean> liveData = CheckBoxBinding.this.mChecked;
                // With no LiveData bound, a user toggle is not stored anywhere.
                if (liveData != null) {
                    BooleanConverter.box(checked);
                    liveData.setValue(BooleanConverter.box(checked));
                }
            }
        };
        // -1 is temporary, and invalidateAll replaces it with 4, the full-rebind bit.
        this.mDirtyFlags = -1;
        this.container.setTag(null);
        this.checkBox.setTag(null);
        this.nameView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void setChecked(@Nullable MutableLiveData<Boolean> liveData) {
        // Observation moves to the new LiveData first, so its later changes reach onChangeChecked
        // through local field 0.
        updateLiveDataRegistration(0, liveData);
        this.mChecked = liveData;
        synchronized (this) {
            // Bit 1 is the checked state, bit 2 the item and bit 4 a full rebind.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.checked);
        super.requestRebind();
    }

    @Override
    public void setItem(@Nullable TextProvider textProvider) {
        this.mItem = textProvider;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    public final boolean onChangeChecked(MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            // Only the checked bit is raised, so the label is not re-read on this change.
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are read and cleared in one locked step, so a setter running during this
            // pass keeps its bit for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        LiveData<Boolean> liveData = this.mChecked;
        TextProvider textProvider = this.mItem;
        String text = null;
        boolean isChecked = false;
        // Mask 5 is bit 1 or bit 4, and mask 6 is bit 2 or bit 4. Example: after only setItem the
        // flags are 2, so the label is refreshed and the checkbox is left as it is.
        if ((5 & dirtyFlags) != 0) {
            isChecked = BooleanConverter.unbox(liveData != null ? (Boolean) liveData.getValue() : null);
        }
        // A null item leaves text null, which sends null text to the label.
        if ((6 & dirtyFlags) != 0 && textProvider != null) {
            text = textProvider.getText(getRoot().getContext());
        }
        if ((dirtyFlags & 5) != 0) {
            CheckBoxBindingAdapter.setChecked(this.checkBox, isChecked);
        }
        if ((4 & dirtyFlags) != 0) {
            // Mask 4 alone attaches the listener once per full rebind, not on each value change.
            CheckBoxBindingAdapter.setCheckedListener(this.checkBox, null, this.mCheckedListener);
        }
        if ((dirtyFlags & 6) != 0) {
            TextViewBindingAdapter.setText(this.nameView, text);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flags are assigned, not ORed. Bit 4 is in every mask, so every view is
            // refreshed.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeChecked((MutableLiveData) object, fieldId);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // BR.checked and BR.item are accepted, and any other id returns false.
        if (BR.checked == variableId) {
            setChecked((MutableLiveData) variable);
            return true;
        } else if (BR.item != variableId) {
            return false;
        } else {
            setItem((TextProvider) variable);
            return true;
        }
    }
}
