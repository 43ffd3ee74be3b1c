/*
 * Binds a layout whose only view is a plain divider at slot 0, with no ids, variables or observed
 * fields, so a rebind pass only clears the dirty bit set by invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DividerBinding3 extends EmptyBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.view.View divider;
    /**
     * All bits start set; the constructor's invalidateAll then leaves only 0x1 until
     * executeBindings clears it.
     */
    public long mDirtyFlags = -1L;

    public DividerBinding3(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // With no included layouts and no id map, one slot is enough: the divider root at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    public DividerBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Registers zero observed fields, so onFieldChange has nothing to route.
        super(bindingComponent, root, 0);
        // bind
        this.divider = (android.view.View) bindings[0];
        this.divider.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as set even though nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Nothing is bound; only clear the dirty flags.
            mDirtyFlags = 0L;
        }
    }

}
