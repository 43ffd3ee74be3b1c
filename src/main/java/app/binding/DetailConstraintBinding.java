/*
 * Maps a rate-policy detail layout into the base class's view fields from a 10-slot mapBindings
 * array, with slot 0 the root ConstraintLayout. There are no variables, so the dirty flags only
 * record whether a first or forced rebind is still pending.
 */
package app.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import net.brisavik.android.R;

public class DetailConstraintBinding extends app.binding.DetailBaseBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * -1 marks all bits dirty until the constructor's invalidateAll sets it to 1; reads and writes
     * hold the object lock.
     */
    public long mDirtyFlags = -1;

    static {
        // The ids fill slots 1 to 9 in this order, and the casts in the second constructor rely on
        // these exact indexes.
        sViewsWithIds.put(R.id.rate_policy_title, 1);
        sViewsWithIds.put(R.id.discount_tax_info, 2);
        sViewsWithIds.put(R.id.price_before_discount, 3);
        sViewsWithIds.put(R.id.discount_price_label, 4);
        sViewsWithIds.put(R.id.discount_price, 5);
        sViewsWithIds.put(R.id.discount_group, 6);
        sViewsWithIds.put(R.id.rate_policy_summary, 7);
        sViewsWithIds.put(R.id.rate_policy_notes, 8);
        sViewsWithIds.put(R.id.rate_policy_link, 9);
    }

    public DetailConstraintBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    public DetailConstraintBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Arguments follow the base constructor's order: slot 8 (rate_policy_notes) comes first
        // and slot 1 (rate_policy_title) comes last.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.Group) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tag is cleared after mapping, then setRootTag records this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Invalidates binder for rebinding when data displayed at once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * No bound data exists, so a pass only zeroes the flags, and hasPendingBindings returns false
     * until invalidateAll runs again.
     */
    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
