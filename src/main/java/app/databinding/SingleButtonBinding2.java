/*
 * Binds a single MaterialButton whose label comes from one TextProvider variable, item, resolved
 * against the root view's Context. setItem stores the value, sets bit 0x1 and requests a rebind.
 * executeBindings resolves the text and writes it to the button whenever bit 0x1 or the
 * full-refresh bit 0x2 is set.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.brisavik.android.auth.BR;

public class SingleButtonBinding2 extends PlanButtonBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public SingleButtonBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: 0 is the root ConstraintLayout and 1 is the button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public SingleButtonBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[1]
            );
        this.button.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the full-refresh bit. Mask 0x3 includes it, so the first pass sets the label
            // even if setItem was never called.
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
        // Only BR.item is accepted. Any other id returns false, and a value that is not a
        // TextProvider fails the cast.
        if (BR.item == variableId) {
            setItem((text.TextProvider) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable text.TextProvider Item) {
        this.item = Item;
        synchronized(this) {
            // Bit 0x1 is enough to pass the 0x3 test on the next pass.
            mDirtyFlags |= 0x1L;
        }
        // Announces the BR.item change to property observers before the rebind is queued.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        text.TextProvider item = this.item;

        java.lang.String itemResolveContext = null;

        // Example: after setItem the flags are 0x1, and 0x1 & 0x3 is non-zero, so the text is
        // resolved. A null item yields a null label, which clears the button text.
        if ((dirtyFlags & 0x3L) != 0) {



                // read item != null ? item.resolve(context) : null
                itemResolveContext = (item != null) ? item.resolve(getRoot().getContext()) : null;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Written under the same mask that computed the string, so the label only changes on a
            // pass that resolved it.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.button, itemResolveContext);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
