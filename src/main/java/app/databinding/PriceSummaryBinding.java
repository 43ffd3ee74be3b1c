/*
 * Binds a price summary layout whose divider, heading text and summary text are found by id at
 * indexes 1 to 3 and then passed to the parent binding. The layout has no variables, so
 * invalidateAll sets a single bit and executeBindings only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class PriceSummaryBinding extends PriceBinding  {

    
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    
    @NonNull
    public final ConstraintLayout mboundView0;
    public long mDirtyFlags = -1L;
    static {
        // Each index must match the slot the constructor reads for that view's type: the divider
        // is cast to View, the other two to TextView.
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.summaryDivider, 1);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.headingText, 2);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.summaryText, 3);
    }
    
    
    public PriceSummaryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 4 covers the root at index 0 plus three id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public PriceSummaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes summary text [3], heading text [2] and divider [1], which is the
        // reverse of their index order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[1]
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
        // Only clears the flag; no view is updated.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
