/*
 * Binds a radio option row: a label shows text resolved from a TextProvider, and a radio button
 * mirrors a MutableLiveData<Boolean> in both directions. Setting either variable records a dirty
 * bit and requests a rebind. executeBindings then copies the bits, clears them and updates only
 * the views those bits touch. Changes inside the live data arrive through the observer registered
 * at local field 0. User clicks flow back through the inverse listener, which is attached only on
 * a full invalidation.
 */
package app.databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import app.binding.CheckBoxBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import net.brisavik.android.auth.BR;
import com.google.android.material.radiobutton.MaterialRadioButton;

import net.brisavik.android.rentacar.R;
import text.TextProvider;
import app.binding.BooleanConverter;

public class RadioOptionBinding2 extends RadioOptionBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray sparseIds;

    // Writes the radio button's checked state back into the bound live data.
    public InverseBindingListener radioButtonandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the current checked state and, when live data is bound, stores it boxed; with
            // no live data bound the click is not recorded anywhere.
            boolean checked = RadioOptionBinding2.this.radioButton.isChecked();
            MutableLiveData<java.lang.Boolean> enabledCheckedLive = RadioOptionBinding2.this.mEnabled;
            if (enabledCheckedLive != null) {
                BooleanConverter.box(checked);
                enabledCheckedLive.setValue(BooleanConverter.box(checked));
            }
        }
    };
    /**
     * Bits: 0x1 is the enabled live data, 0x2 the option, 0x4 a full invalidation. The initial -1
     * marks all bits until the constructor's invalidateAll sets 0x4.
     */
    public long mDirtyFlags = -1L;

    public RadioOptionBinding2(@Nullable final DataBindingComponent base, @NonNull final View view) {
        this(base, view, mapBindings(base, view, 4, includes, sparseIds));
    }

    public RadioOptionBinding2(final DataBindingComponent base, final View view, final Object[] bindings) {
        // A localFieldCount of 1 reserves the single observed slot that setEnabled registers the
        // live data in.
        super(base, view, 1
                , (View) bindings[3]
                , (ConstraintLayout) bindings[0]
                , (MaterialRadioButton) bindings[2]
                , (TextView) bindings[1]);
        this.container.setTag(null);
        this.radioButton.setTag(null);
        this.label.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 4L;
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
    public boolean setVariable(final int variableId, @Nullable final Object variable)  {
        boolean variableSet = true;
        if (BR.enabled == variableId) {
            setEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) variable);
        }
        else if (BR.option == variableId) {
            setOption((TextProvider) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEnabled(@Nullable final MutableLiveData<java.lang.Boolean> Enabled) {
        // Registering at slot 0 moves the observer from any previous live data to this one, or
        // drops it on null, so later value changes reach onFieldChange case 0.
        updateLiveDataRegistration(0, Enabled);
        this.mEnabled = Enabled;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.enabled);
        super.requestRebind();
    }
    @Override
    public void setOption(@Nullable final TextProvider Option) {
        this.mOption = Option;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.option);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCheckedLive((MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * A change signalled with BR._all marks the enabled bit and returns true so the binding
     * schedules a rebind; any other field id returns false.
     */
    public final boolean onChangeCheckedLive(final MutableLiveData<java.lang.Boolean> CheckedLive, final int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> enabledCheckedLive = mEnabled;
        TextProvider optionValue = mOption;
        java.lang.Boolean enabledCheckedValue = null;
        boolean enabledCheckedLiveBoolean = false;
        java.lang.String optionValueResolved = null;
        Context enabledRadioButtonAndroidContext = null;

        // Mask 0x5 is the enabled bit or a full invalidation. For example, after only setOption
        // the flags are 0x2, this test fails and the button's checked state is left alone.
        if ((dirtyFlags & 0x5L) != 0) {
                if (enabledCheckedLive != null) {
                    enabledCheckedValue = enabledCheckedLive.getValue();
                }

                // enabledCheckedValue stays null when no live data is bound, and it is handed to
                // the converter as it is.
                enabledCheckedLiveBoolean = BooleanConverter.unbox(enabledCheckedValue);
        }
        // Mask 0x6 is the option bit or a full invalidation. The context comes from the root view
        // so the provider can resolve against it, and a null option leaves the text null.
        if ((dirtyFlags & 0x6L) != 0) {
                if (optionValue != null) {
                    enabledRadioButtonAndroidContext = getRoot().getContext();
                    optionValueResolved = optionValue.resolve(enabledRadioButtonAndroidContext);
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            CheckBoxBindingAdapter.setChecked(this.radioButton, enabledCheckedLiveBoolean);
        }
        // The inverse listener is attached only when 0x4 is set, which happens through
        // invalidateAll, so option or value changes alone do not reattach it.
        if ((dirtyFlags & 0x4L) != 0) {
            CheckBoxBindingAdapter.setCheckedWithListener(this.radioButton, (CompoundButton.OnCheckedChangeListener)null, radioButtonandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.label, optionValueResolved);
        }
    }

    static {
        sparseIds = new SparseIntArray();
        sparseIds.put(R.id.radio_option_divider, 3);
    }
}
