/*
 * Binding for a layout of a nested scroll view, a content container, a RecyclerView and a Toolbar,
 * all found by id. It accepts a PlanInputViewModel through the inputViewModel variable but binds
 * nothing from it: executeBindings only clears the flags, and no view is written.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.brisavik.android.auth.BR;
import net.brisavik.android.rentacar.R;
import net.brisavik.android.rentacar.presentation.component.RecyclerEditableNestedScrollView;
import viewmodel2.PlanInputViewModel;

public class RecyclerEditableBinding extends RecyclerToolbarBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.nested_scroll_view, 1);
        sViewsWithIds.put(R.id.content_container, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
    }

    // views
    @NonNull
    public final ConstraintLayout mboundView0;

    public RecyclerEditableBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root at 0 by tag and the four views at 1 to 4 by id, so only the root's
        // tag is cleared.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public RecyclerEditableBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0

                , (RecyclerView) bindings[3]
                , (ConstraintLayout) bindings[2]
                , (RecyclerEditableNestedScrollView) bindings[1]
                , (Toolbar) bindings[4]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the only flag this binding sets; bit 0x1 is never set here.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any id besides inputViewModel returns false and leaves the stored model unchanged.
        if (BR.inputViewModel == variableId) {
            setViewModel((PlanInputViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PlanInputViewModel ViewModel) {
        // The model is stored in the inherited field without touching mDirtyFlags or requesting a
        // rebind, which matches executeBindings reading nothing from it.
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // A pass only clears the flags, so hasPendingBindings turns false until invalidateAll
            // sets bit 0x2 again.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 1 (0x2L): invalidate all
    */
}
