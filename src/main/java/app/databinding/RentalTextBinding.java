/*
 * Binds a layout with a content ConstraintLayout, a RentacarTextView found by the action_label id
 * and a divider, and hands them to FooterBinding. The constructor maps the root and three id'd
 * views into a four-slot array, passes them up, registers this binding on the root and marks it
 * dirty. There are no variables, so a rebind only clears the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.R;
import net.brisavik.android.rentacar.presentation.component.RentacarTextView;

public class RentalTextBinding extends FooterBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.content_layout, 1);
        sViewsWithIds.put(R.id.action_label, 2);
        sViewsWithIds.put(R.id.divider, 3);
    }
    // views
    @NonNull
    public final ConstraintLayout rootLayout;

    public long dirtyFlags = -1L;

    public RentalTextBinding(
            @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4,
                sIncludes, sViewsWithIds));
    }
    public RentalTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in FooterBinding's parameter order: 3, then 2, then 1. A cast that does
        // not match the view's real type throws ClassCastException.
        super(bindingComponent, root, 0
                , (View) bindings[3]
                , (RentacarTextView) bindings[2]
                , (ConstraintLayout) bindings[1]
                );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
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
            this.dirtyFlags = 0;
        }
    }
}
