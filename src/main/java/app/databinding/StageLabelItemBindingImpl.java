/*
 * Binds a stage label layout with a title text, a container and a StageLabelView under a
 * ConstraintLayout root. It declares no variables, so only the pending-binding flag changes:
 * invalidateAll sets it and requests a rebind, and executeBindings clears it without updating
 * views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.design.widget.StageLabelView;
import net.brisavik.android.rentacar.R;

public class StageLabelItemBindingImpl extends StageLabelBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();

        sViewsWithIds.put(R.id.stage_title, 1);
        sViewsWithIds.put(R.id.stage_container, 2);
        sViewsWithIds.put(R.id.stage_label, 3);
    }

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Starts at -1 and is reset to 1 by the constructor's invalidateAll, so a binding is pending
     * until the first executeBindings.
     */
    public long dirtyFlags = -1L;

    public StageLabelItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0 and the three ids in sViewsWithIds at 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public StageLabelItemBindingImpl(DataBindingComponent bindingComponent, View root,
                                     Object[] bindings) {
        // The superclass takes container, label and title in that order, which are slots 2, 3 and
        // 1.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[2],
                (StageLabelView) bindings[3], (TextView) bindings[1]);

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }

        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id is reported as accepted; none is stored.
        return true;
    }
}
