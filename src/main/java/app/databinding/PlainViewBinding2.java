/*
 * Wraps a layout whose only view is the root and binds no variables, so each rebind only clears
 * the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class PlainViewBinding2 extends EmptyItemBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final View view;
    public long mDirtyFlags;

    public PlainViewBinding2(@Nullable DataBindingComponent dataBindingComponent, @NonNull View rootView) {
        // There is one slot, the root view itself.
        this(dataBindingComponent, rootView, ViewDataBinding.mapBindings(dataBindingComponent, rootView, 1, sIncludes, sViewsWithIds));
    }

    public PlainViewBinding2(DataBindingComponent dataBindingComponent, View rootView, Object[] bindings) {
        super(dataBindingComponent, rootView, 0);
        this.mDirtyFlags = -1;
        this.view = (View) bindings[0];
        this.view.setTag(null);
        setRootTag(rootView);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // There are no views to update. Clearing the flags is all that makes
            // hasPendingBindings return false.
            this.mDirtyFlags = 0;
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
            // Bit 1 is the only flag, and it stays set until executeBindings runs.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is accepted and its value ignored, so callers see success for any id.
        return true;
    }
}
