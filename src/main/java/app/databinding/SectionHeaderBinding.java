/*
 * Concrete binding for a section header made of a ConstraintLayout root, a divider, a barrier and
 * a text view. It has no variables, so it only wires the views and clears its dirty flag; it never
 * sets the header's text.
 */
package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.brisavik.android.rentacar.R;

public class SectionHeaderBinding extends app.databinding.BarrierLabelBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    public static final android.util.SparseIntArray viewIdMap;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public long dirtyFlags = 0xffffffffffffffffL;

    static {
        includes = null;

        viewIdMap = new android.util.SparseIntArray();
        // The three children are located by id and given the indices that the next constructor
        // reads: 1 for the divider, 2 for the barrier and 3 for the text.
        viewIdMap.put(R.id.headerDivider, 1);
        viewIdMap.put(R.id.headerBarrier, 2);
        viewIdMap.put(R.id.headerText, 3);
    }

    public SectionHeaderBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // There are four slots, with index 0 being the root layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIdMap));
    }

    public SectionHeaderBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0, ((android.widget.TextView) bindings[3]), ((androidx.constraintlayout.widget.Barrier) bindings[2]), ((android.view.View) bindings[1]));
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // A single bit is enough because there is nothing else to mark.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and reports true for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Nothing is rendered; clearing the flag is what makes hasPendingBindings return false.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
