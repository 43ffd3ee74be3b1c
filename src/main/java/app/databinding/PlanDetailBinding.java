/*
 * Binds a layout with six child views, found by id at indexes 1 to 6: two start and end views, a
 * barrier, a detail text and two dividers. It passes them to the parent binding in that class's
 * parameter order. The layout has no variables, so after construction the single dirty bit is
 * cleared without touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class PlanDetailBinding extends DividerBarrierBinding2  {

    
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    
    @NonNull
    public final ConstraintLayout mboundView0;
    public long mDirtyFlags = -1L;
    static {
        // The index of each id decides which bindings[] slot the constructor casts to that view's
        // type.
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.startView, 1);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.endView, 2);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.contentBarrier, 3);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.detailText, 4);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.lowerDivider, 5);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.upperDivider, 6);
    }
    
    
    public PlanDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 7 covers the root at index 0 plus the six id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public PlanDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent's order is upper divider [6], lower divider [5], detail text [4], barrier
        // [3], start view [1], end view [2]; the barrier slot must hold a constraint Barrier or
        // the cast fails.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.Barrier) bindings[3]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Single bit marking the one pass needed after construction.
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
        // Returns true for every id; no variable is stored.
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Only clears the flag; no view is changed.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
