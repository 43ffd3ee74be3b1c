/*
 * Binds a card layout whose one label text view is found by id at index 1 and passed to the parent
 * binding. The layout has no variables: invalidateAll sets a single bit, executeBindings only
 * clears it, and hasPendingBindings reports true only between those two calls.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TextCardBinding extends LabelBinding2  {

    
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    
    @NonNull
    public final ConstraintLayout mboundView0;
    public long mDirtyFlags = -1L;
    static {
        // Index 1 must match the slot the constructor casts to TextView.
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.cardLabelText, 1);
    }
    
    
    public TextCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 2 covers the root at index 0 and the label at index 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public TextCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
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
