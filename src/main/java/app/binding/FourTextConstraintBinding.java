/*
 * Fills the four text fields from a 5-slot mapBindings array whose slot 0 is the root
 * ConstraintLayout. With nothing to bind, the flags only say whether a pass is pending.
 */
package app.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import net.brisavik.android.R;

public class FourTextConstraintBinding extends app.binding.FourTextBaseBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public long mDirtyFlags = -1;

    static {
        // Slots 1 to 4 hold the title, summary, link and notes views by id.
        sViewsWithIds.put(R.id.rate_policy_title, 1);
        sViewsWithIds.put(R.id.rate_policy_summary, 2);
        sViewsWithIds.put(R.id.rate_policy_link, 3);
        sViewsWithIds.put(R.id.rate_policy_notes, 4);
    }

    public FourTextConstraintBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public FourTextConstraintBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The slots go in reverse: slot 4 (rate_policy_notes) becomes firstText and slot 1
        // (rate_policy_title) becomes fourthText.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root tag is cleared after mapping; setRootTag then attaches this binding to the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Invalidates binder for rebinding when data displayed at once.
        invalidateAll();
    }

    /**
     * Sets the one dirty bit and requests a rebind. The constructor calls it, so
     * hasPendingBindings is true until the first pass.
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

    /**
     * Only clears the flags, since no view is bound to data.
     */
    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
