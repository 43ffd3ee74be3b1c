/*
 * Binds one TextProvider item to the button of a secondary button row. setItem, reached directly
 * or through setVariable, marks bit 0x1 dirty and schedules a rebind; executeBindings then
 * resolves the provider's text against the root view's context and sets it on the button.
 * invalidateAll sets bit 0x2, so the first pass runs even with no item, leaving the button text
 * null. The dirty flags are read and cleared under the instance lock before any view is touched.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import net.brisavik.android.auth.BR;
import net.brisavik.android.rentacar.R;
import text.TextProvider;

/**
 * A secondary button row (jalan_rentacar_adapter_common_item_button_secondary_white_40dp): the item text on the button.
 */
public class ButtonSecondaryWhite40dpItemBinding extends ButtonItemBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Index 1 in the bindings array is the button and index 0 is the root, which is why
        // mapBindings is asked for two slots.
        sViewsWithIds.put(R.id.button, 1);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * All bits start set until the constructor's invalidateAll replaces them with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ButtonSecondaryWhite40dpItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ButtonSecondaryWhite40dpItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[1]);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the item variable is accepted; any other id returns false, so the caller knows it
        // was not applied.
        if (BR.item == variableId) {
            setItem((TextProvider) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setItem(@Nullable TextProvider item) {
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TextProvider item = this.item;
        String itemText = null;
        // Mask 0x3 covers both an item change (0x1) and a full rebind (0x2), so either one
        // rewrites the text; a null item sets a null text.
        if ((dirtyFlags & 0x3L) != 0) {
            if (item != null) {
                itemText = item.getText(getRoot().getContext());
            }
            TextViewBindingAdapter.setText(this.button, itemText);
        }
    }
}
