/*
 * Connects a detail-row layout that has no bound variables to its DetailRowBinding base. A static
 * table maps six view ids to binding slots, mapBindings fills a seven-slot array with the root in
 * slot 0, and the constructor hands the slots to the base in its parameter order. Because nothing
 * is bound, invalidateAll only marks the single dirty bit and executeBindings only clears it.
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

public class FilterSummaryBinding extends DetailRowBinding  {

    @Nullable
    public static final IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray viewsWithIds;
    static {
        // Slot numbers here must match the array indexes the constructor reads below; slot 0 is
        // left for the root layout.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.detailRowIndicator, 1);
        viewsWithIds.put(R.id.detailRowTitle, 2);
        viewsWithIds.put(R.id.detailRowValue, 3);
        viewsWithIds.put(R.id.detailRowBarrier, 4);
        viewsWithIds.put(R.id.detailRowTopDivider, 5);
        viewsWithIds.put(R.id.detailRowBottomDivider, 6);
    }
    // views
    @NonNull
    public final ConstraintLayout rootLayout;

    // dirty flag
    public long dirtyFlags = -1;

    public FilterSummaryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }

    public FilterSummaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: barrier 4, bottom divider
        // 6, top divider 5, title 2, indicator 1, value 3.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.Barrier) bindings[4]
                , (android.view.View) bindings[6]
                , (android.view.View) bindings[5]
                , (android.widget.TextView) bindings[2]
                , (android.view.View) bindings[1]
                , (android.widget.TextView) bindings[3]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x1 only records that a rebind was requested; hasPendingBindings stays true
            // until executeBindings clears it.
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
        // Returns true for every variable id without storing the value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // this layout has no bound variables; only the dirty flag is cleared
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
