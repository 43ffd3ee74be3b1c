/*
 * Maps a rate-policy and discount panel into view fields. mapBindings fills a 13-slot array, the
 * second constructor casts each slot into the base class, and the dirty flags track pending
 * rebinds. There are no variables or observed fields, so executeBindings only clears the flags.
 */
package app.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import net.brisavik.android.R;

public class ConstraintPanelBinding extends app.binding.ConstraintPanelBaseBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Guarded by synchronized(this); -1 marks every bit dirty until the constructor's
     * invalidateAll sets it to 1.
     */
    public long mDirtyFlags = -1;

    static {
        // The ids take slots 1 to 12 and slot 0 holds the root layout, which is why mapBindings is
        // asked for 13 slots.
        sViewsWithIds.put(R.id.rate_policy_layout, 1);
        sViewsWithIds.put(R.id.rate_policy_icon, 2);
        sViewsWithIds.put(R.id.rate_policy_title, 3);
        sViewsWithIds.put(R.id.rate_policy_caption, 4);
        sViewsWithIds.put(R.id.discount_tax_info, 5);
        sViewsWithIds.put(R.id.price_before_discount, 6);
        sViewsWithIds.put(R.id.discount_price_label, 7);
        sViewsWithIds.put(R.id.discount_price, 8);
        sViewsWithIds.put(R.id.discount_group, 9);
        sViewsWithIds.put(R.id.rate_policy_summary, 10);
        sViewsWithIds.put(R.id.rate_policy_notes, 11);
        sViewsWithIds.put(R.id.rate_policy_link, 12);
    }

    public ConstraintPanelBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    public ConstraintPanelBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The casts follow the base constructor's parameter order, not slot order: slot 11
        // (rate_policy_notes) goes first and slot 1 (rate_policy_layout) goes eleventh, so
        // changing either list alone mismatches the views.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[11]
            , (androidx.constraintlayout.widget.Group) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // mapBindings has already placed the root, so its tag is cleared; setRootTag then stores
        // this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Invalidates binder for rebinding when data displayed at once.
        invalidateAll();
    }

    /**
     * Marks the one dirty bit and lets requestRebind schedule executeBindings; the constructor
     * calls this so a first pass always follows.
     */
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

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
