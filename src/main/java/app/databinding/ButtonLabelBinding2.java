/*
 * Binds a TextProvider item to the text of an inherited action button inside a ConstraintLayout
 * root. setItem and invalidateAll each set a bit in mDirtyFlags and request a rebind.
 * executeBindings then takes and clears the bits under the lock, resolves the item's text with the
 * root view's Context and writes it to the button. No observable fields are tracked, so only these
 * two calls cause updates.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.auth.BR;
import androidx.databinding.adapters.TextViewBindingAdapter;
import text.TextProvider;

public class ButtonLabelBinding2 extends  ActionButtonBinding5 {

    /**
     * Null include and id tables mean mapBindings finds the views only through their binding tags.
     */
    @Nullable
    public static final IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final ConstraintLayout label;
    // Dirty flag
    public  long mDirtyFlags = -1L;
    /**
     * Inflation entry: mapBindings fills a two-slot array, index 0 with the root ConstraintLayout
     * and index 1 with the button, and the second constructor casts these slots.
     */
    public ButtonLabelBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public ButtonLabelBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields are registered, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            , (MaterialButton) bindings[1]);
        // The tags used to locate views during mapping are cleared once the views are held in
        // fields.
        this.actionButton.setTag(null);
        this.label = (ConstraintLayout) bindings[0];
        this.label.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 flags with 0x2, so the first executeBindings writes the text
        // even before any item is set.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.item is accepted; any other id returns false.
        if (BR.item == variableId) {
            setItem((TextProvider) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable TextProvider item) {
        this.mItem = item;
        synchronized(this) {
            // Bit 0x1 marks the item as changed; the lock keeps this OR from interleaving with the
            // read-and-clear in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TextProvider item = this.mItem;
        java.lang.String itemText = null;

        // Mask 0x3 covers both the item bit and the invalidateAll bit. For example, after only
        // setItem the flags are 0x1, 0x1 & 0x3 is nonzero, so the text is read; a null item yields
        // null text.
        if ((dirtyFlags & 0x3L) != 0) {

            itemText = (item != null) ? item.getText(getRoot().getContext()) : null;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // TextViewBindingAdapter.setText leaves the button untouched when the new text equals
            // the current one.
            TextViewBindingAdapter.setText(this.actionButton, itemText);
        }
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
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        super.requestRebind();
    }
}
