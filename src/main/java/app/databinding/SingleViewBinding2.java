/*
 * Binds a layout with a single view and no variables: the constructor finds that view, and the
 * lifecycle methods only track a dirty flag, so executeBindings writes nothing.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class SingleViewBinding2 extends PlainViewBinding {

    @Nullable
    public static final IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray viewIds;

    /**
     * Starts at -1, so hasPendingBindings is true before the first pass; invalidateAll sets it to
     * 1 and executeBindings clears it to 0.
     */
    public long dirtyFlags = -1L;

    // views
    @NonNull
    public final View contentView;

    static {
        viewIds = null;
    }

    public SingleViewBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(
                bindingComponent, root, 1, includes, viewIds));
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // With no variables, nothing is stored and every id is reported as set.
        return true;
    }

    /**
     * bindings is the one-slot array built by mapBindings with no id map; clearing the view's tag
     * frees it, and setRootTag ties root to this binding.
     */
    public SingleViewBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        contentView = (View) bindings[0];
        contentView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
