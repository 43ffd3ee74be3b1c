/*
 * Binds a layout whose root is its only view and which has no variables. The superclass gets no
 * views, and the root from slot 0 is kept as contentView. invalidateAll sets a single dirty bit,
 * and executeBindings clears it without touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SingleViewBinding extends PlainBinding2 {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    public static final SparseIntArray viewIds = null;
    // views
    @NonNull
    public final View contentView;
    // dirty flag
    public long pendingFlags = -1L;

    public SingleViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot is enough because the root is the only mapped view, so viewIds is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, viewIds));
    }

    public SingleViewBinding(DataBindingComponent bindingComponent, View root,
                              Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.contentView = (View) bindings[0];
        // The root's lookup tag is cleared after mapping, before setRootTag attaches this binding
        // to it.
        this.contentView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            pendingFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return pendingFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id is accepted and discarded, so only invalidateAll can make hasPendingBindings
        // true.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Clearing the flag is the whole pass, since no view reads a bound value.
        synchronized (this) {
            pendingFlags = 0;
        }
    }
}
