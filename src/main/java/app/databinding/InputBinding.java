/*
 * Concrete binding for an input field layout inflated from several root views rather than one. The
 * views are title, label and error texts, a barrier, a plain View, a custom edit layout holding a
 * custom edit text, and a clear button. It declares no variables, so only one invalidate-all bit
 * is tracked, and executeBindings clears it without updating any view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class InputBinding extends InputFieldBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.input_edit_text, 6);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.clear_button, 7);
    }

    /**
     * mapBindings takes the whole roots array and fills eight slots. The edit text and the clear
     * button are mapped by id to slots 6 and 7, while slots 0 to 5 hold the other views.
     */
    public InputBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 8, sIncludes, sViewsWithIds));
    }
    public InputBinding(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The superclass receives roots[0] as its root view. The casts take slots out of order to
        // fit the parent constructor's parameter order, so any change to the slot numbering means
        // changing these indexes together.
        super(bindingComponent, roots[0], 0
            , (android.widget.ImageButton) bindings[7]
            , (net.brisavik.android.rentacar.presentation.component.CustomDrawableStateConstraintLayout) bindings[4]
            , (net.brisavik.android.rentacar.presentation.component.RentacarEditTextView) bindings[6]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.Barrier) bindings[2]
            , (android.widget.TextView) bindings[0]
            );
        // These six fields have their tags cleared after mapping; setRootTag(roots) then records
        // this binding on every root view, not only on the first.
        this.editLayout.setTag(null);
        this.editText.setTag(null);
        this.titleText.setTag(null);
        this.labelText.setTag(null);
        this.barrier.setTag(null);
        this.errorText.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 replaces the all-ones initial value, which leaves exactly one pending pass
                // until executeBindings resets the flags to 0.
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
            mDirtyFlags = 0;
        }
    }

    // 0x1L: all bindings invalidated
    public long mDirtyFlags = 0xffffffffffffffffL;
}
