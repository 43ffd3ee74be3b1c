/*
 * Binds a root ConstraintLayout holding a list and a toolbar, and carries no data variables.
 * mapBindings resolves three slots: the root at 0, the list at 1 and the toolbar at 2. The array
 * constructor passes the list and toolbar on to the base class and keeps the root. invalidateAll
 * marks the single flag and schedules a pass, and executeBindings resets the flag and writes no
 * views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class ToolbarListBinding4  extends RecyclerToolbarBinding3 {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The indices here must match the slots the array constructor reads: 1 for the list, 2 for
        // the toolbar.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.recyclerView, 1);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.toolbar, 2);
    }
    // views
    @NonNull
    public final ConstraintLayout rootLayout;

    public ToolbarListBinding4(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A count of 3 covers the root slot and both ids; it must stay above the largest index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, sViewsWithIds));
    }
    public ToolbarListBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Base parameter order is list, then toolbar; 0 means no observed fields.
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[1]
            , (Toolbar) bindings[2]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's tag after the views have been resolved.
        this.rootLayout.setTag(null);
        // Links this binding to the root view.
        setRootTag(root);
        // Triggers the first pass once all fields are set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial all-ones value, so exactly one flag is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A pending pass is reported until executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every id comes back as set, with nothing stored.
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
            // Clearing the flag completes the pass, as there are no values to apply.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
