/*
 * Binds a radio group two ways to a MutableLiveData<Integer> holding a selected index. Setting the
 * LiveData sets bit 0x1 and observes it as local field 0. executeBindings converts the index to a
 * checked id with CheckedIdConverter and checks that button. When the user checks a button,
 * mCheckedChangedListener converts the id back to a value and writes it into the LiveData. The
 * listeners are attached only on a full invalidation (bit 0x2), which the constructor requests.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.radiobutton.MaterialRadioButton;

import net.brisavik.android.rentacar.R;

import androidx.databinding.adapters.RadioGroupBindingAdapter;
import net.brisavik.android.auth.BR;
import bindings.CheckedIdConverter;

public class RadioGroupBinding extends SortOrderRadioBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These views are found by id rather than by binding tag. Each id maps to its slot in the
        // array built by mapBindings, after slot 0 for the root and slot 1 for the radio group.
        sViewsWithIds.put(R.id.top_divider, 2);
        sViewsWithIds.put(R.id.header_text, 3);
        sViewsWithIds.put(R.id.first_radio_button, 4);
        sViewsWithIds.put(R.id.second_radio_button, 5);
        sViewsWithIds.put(R.id.third_radio_button, 6);
        sViewsWithIds.put(R.id.bottom_divider, 7);
    }
    // writes the checked button back into the bound live data
    public InverseBindingListener mCheckedChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int checkedRadioButtonId = optionGroup.getCheckedRadioButtonId();
            MutableLiveData<Integer> selectedIndex1 = RadioGroupBinding.this.mSelectedIndex;
            // With no LiveData bound, the user's choice is dropped rather than stored.
            if (selectedIndex1 != null) {
                CheckedIdConverter.toValue(checkedRadioButtonId);
                selectedIndex1.setValue(CheckedIdConverter.toValue(checkedRadioButtonId));
            }
        }
    };
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x2 before
     * any binding pass runs.
     */
    public long mDirtyFlags = -1L;
    @NonNull
    public final ConstraintLayout mRootLayout;

    public RadioGroupBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an 8-slot array, one slot per bound or id-mapped view, which the next
        // constructor unpacks by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public RadioGroupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the single observer slot used by
        // updateLiveDataRegistration(0, ...).
        super(bindingComponent, root, 1
            , (View) bindings[2]
            , (View) bindings[7]
            , (MaterialRadioButton) bindings[4]
            , (MaterialRadioButton) bindings[5]
            , (MaterialRadioButton) bindings[6]
            , (RadioGroup) bindings[1]
            , (TextView) bindings[3]
            );
        this.mRootLayout = (ConstraintLayout) bindings[0];
        // The tags are cleared so the binding tags used to locate these views do not stay on them.
        this.mRootLayout.setTag(null);
        this.optionGroup.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 means a full rebind, which also reattaches the radio group listeners.
            mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.selectedIndex == variableId) {
            setSelectedIndex((MutableLiveData<Integer>) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSelectedIndex(@Nullable MutableLiveData<Integer> SelectedIndex) {
        // Moves the observer in slot 0 to the new LiveData, so later value changes arrive through
        // onFieldChange with local field id 0.
        updateLiveDataRegistration(0, SelectedIndex);
        this.mSelectedIndex = SelectedIndex;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.selectedIndex);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeCheckedId((MutableLiveData<Integer>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeCheckedId(MutableLiveData<Integer> SelectedIndex, int fieldId) {
        // Only a whole-object change is handled. Returning true marks bit 0x1, so the checked
        // button is recomputed on the next pass.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a setter called meanwhile sets a
            // fresh bit instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MutableLiveData<Integer> selectedIndex1 = this.mSelectedIndex;
        // Either bit triggers the checked-button update: 0x1 after a new LiveData or value, 0x2
        // after invalidateAll. For example, flags 0x1 give 0x1 & 0x3 = 1, so the button is set but
        // the listeners are left alone.
        long checkedFlags = dirtyFlags & 0x3L;
        int checkedId = checkedFlags != 0
                ? CheckedIdConverter.toCheckedId(selectedIndex1 != null ? selectedIndex1.getValue() : null)
                : 0;

        if (checkedFlags != 0) {
            RadioGroupBindingAdapter.setCheckedButton(this.optionGroup, checkedId);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            RadioGroupBindingAdapter.setListeners(this.optionGroup, null, mCheckedChangedListener);
        }
    }
}
