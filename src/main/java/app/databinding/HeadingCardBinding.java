/*
 * Binds a card layout of four child views that mapBindings finds by id at indexes 1 to 4, then
 * hands them to the parent binding in its parameter order. The layout has no variables:
 * invalidateAll sets one bit, and executeBindings only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class HeadingCardBinding extends HeaderInfoBinding  {

    
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    
    @NonNull
    public final ConstraintLayout mboundView0;
    public long mDirtyFlags = -1L;
    static {
        // Each index here must match the bindings[] slot that the constructor casts to that view's
        // type.
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.headingText, 1);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.headingContainer, 2);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.headingSubText, 3);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.headingIcon, 4);
    }
    
    
    public HeadingCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 5 covers the root at index 0 plus the four id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public HeadingCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes its views in a different order from their indexes: icon [4], container
        // [2], sub text [3], heading text [1]. Changing an id index means changing the matching
        // cast.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (net.brisavik.android.design.widget.SecondHeadingTextView) bindings[1]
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
