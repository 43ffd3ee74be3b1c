/*
 * Binds the small title-and-subtitle row. The public constructor collects seven views by id into
 * an array. The private constructor passes six of them to the parent, keeps the root and schedules
 * one rebind. With no variables, setVariable and onFieldChange always refuse, and executeBindings
 * only clears the pending flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.auth.BR;
import net.brisavik.android.rentacar.R;

/**
 * A small title and subtitle row of the plan detail (jalan_rentacar_adapter_plan_detail_item_title_sub_small); no variables.
 */
public class PlanDetailItemTitleSubSmallBinding extends ContentFooterBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Indexes 1 to 6 must match the casts in the private constructor. Index 0 is the root,
        // hence the count of 7.
        sViewsWithIds.put(R.id.divider, 1);
        sViewsWithIds.put(R.id.subtitle, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.start_barrier, 4);
        sViewsWithIds.put(R.id.end_barrier, 5);
        sViewsWithIds.put(R.id.spacer, 6);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    private long mDirtyFlags = -1L;

    public PlanDetailItemTitleSubSmallBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private PlanDetailItemTitleSubSmallBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields are passed because the layout binds no expression. The divider and
        // spacer are passed as plain Views and the barriers as Barriers.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.Barrier) bindings[4]
            , (androidx.constraintlayout.widget.Barrier) bindings[5]
            , (android.view.View) bindings[6]);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This leaves the flag non-zero, so hasPendingBindings reports true until the first pass
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The snapshot is unused. The lock and the reset are what return hasPendingBindings to
        // false.
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
