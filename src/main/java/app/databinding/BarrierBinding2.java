/*
 * Binds a layout that has no variables and observes no fields. The constructor casts the mapped
 * views into the parent's fields, and the dirty-flag methods only track whether the first empty
 * pass is still due.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.R;

public class BarrierBinding2 extends BarrierLabelBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Maps view ids to binding-array slots 1 to 3, leaving slot 0 for the root layout read in
        // the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.barrier_row_view, 1);
        sViewsWithIds.put(R.id.barrier_row_barrier, 2);
        sViewsWithIds.put(R.id.barrier_row_text, 3);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Starts with all bits set, so the binding reports pending work until the constructor's
     * invalidateAll narrows the flags to 0x1.
     */
    public long mDirtyFlags = -1L;

    public BarrierBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public BarrierBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Registers zero observed fields and casts slots 3, 2 and 1 in the order the parent
        // constructor takes them.
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[3], (androidx.constraintlayout.widget.Barrier) bindings[2], (android.view.View) bindings[1]);
        // bind
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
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
        // Reports success for every id without storing anything, so a caller can't tell an unknown
        // variable from a set one.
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
