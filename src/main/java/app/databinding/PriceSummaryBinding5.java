/*
 * Binds a summary layout of seven labels that carries no data variables, so its binding state is
 * one dirty flag. The root-only constructor calls mapBindings to resolve the views into an 8-slot
 * array, with the seven label ids in slots 1 to 7 and the root in slot 0. The array constructor
 * passes the labels to the base class in slot order and keeps the root layout. invalidateAll sets
 * the flag and schedules a pass, and executeBindings clears it again without writing any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class PriceSummaryBinding5  extends RentacarTextsBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each label id takes the slot with its own number, so bindings[1] to bindings[7] line up
        // with the base constructor's label1 to label7 order.
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.summaryLabel1, 1);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.summaryLabel2, 2);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.summaryLabel3, 3);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.summaryLabel4, 4);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.summaryLabel5, 5);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.summaryLabel6, 6);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.summaryLabel7, 7);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public PriceSummaryBinding5(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is one root slot plus seven label slots; any added id needs this count raised past its
        // index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, sViewsWithIds));
    }
    public PriceSummaryBinding5(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields. Unlike some other layouts, the labels are passed in plain slot order
        // from 1 to 7.
        super(bindingComponent, root, 0
            , (net.brisavik.android.rentacar.presentation.component.RentacarTextView) bindings[1]
            , (net.brisavik.android.rentacar.presentation.component.RentacarTextView) bindings[2]
            , (net.brisavik.android.rentacar.presentation.component.RentacarTextView) bindings[3]
            , (net.brisavik.android.rentacar.presentation.component.RentacarTextView) bindings[4]
            , (net.brisavik.android.rentacar.presentation.component.RentacarTextView) bindings[5]
            , (net.brisavik.android.rentacar.presentation.component.RentacarTextView) bindings[6]
            , (net.brisavik.android.rentacar.presentation.component.RentacarTextView) bindings[7]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag on the root layout after the lookup.
        this.rootLayout.setTag(null);
        // Links this binding to the root view so it can be retrieved from that view.
        setRootTag(root);
        // Runs last, so the scheduled pass sees a fully built binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones starting value with the single flag 0x1.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is kept; every id is reported as set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so this always answers false.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Only clearing the flag ends the pending state; there is nothing to push to the
            // views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
