/*
 * Wraps a layout whose only mapped view is the root, kept in the root field, with no variables;
 * invalidateAll and executeBindings just set and clear the pending flag.
 */
package app.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewOnlyBinding extends app.binding.BaseNoViewBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    public final android.view.View root;
    /**
     * Starts at -1, becomes 1 once the constructor calls invalidateAll and 0 after
     * executeBindings; all access holds the object lock.
     */
    public long mDirtyFlags = -1;

    public ViewOnlyBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    public ViewOnlyBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // mapBindings was asked for one slot and given no id map, so slot 0 is the root. Its tag
        // is cleared before setRootTag stores this binding on the parameter root.
        this.root = (android.view.View) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // Invalidates binder for rebinding when data displayed at once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
