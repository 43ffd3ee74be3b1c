/*
 * Binds a layout with no variables and no id-mapped views. mapBindings returns one slot holding
 * the root view, which is kept in the root field, and the dirty flags only track whether a pass is
 * pending.
 */
package app.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PlainViewBinding extends app.binding.BaseBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    public final android.view.View root;
    /**
     * Stays -1 until the constructor's invalidateAll sets it to 1; executeBindings sets it to 0.
     */
    public long mDirtyFlags = -1;

    public PlainViewBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    public PlainViewBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Here root is the field, assigned from slot 0; the setRootTag call below receives the
        // constructor parameter, which the field shadows.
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

    /**
     * There is no data to bind, so the pass only clears the flags.
     */
    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
