/*
 * Concrete binding for the coupon result layout: the root ConstraintLayout fills slot 0 and the
 * recycler view, found by its id, fills slot 1. Result data set through variable id 38 is stored
 * in the base field, but executeBindings only clears the dirty flag, so no view is updated from
 * it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.brisavik.android.ui.dialog.CouponGetResultDialogFragment;

public class CouponGetResultBinding extends app.binding.CouponGetResultBaseBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The recycler view has an id but no expression, so it is listed here to be located into
        // slot 1 of the two-slot array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(net.brisavik.android.R.id.recyclerView, 1);
    }
    // views
    @NonNull
    public final ConstraintLayout mboundView0;

    public CouponGetResultBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public CouponGetResultBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means nothing is observed, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Stores the value only; it sets no dirty bit and requests no rebind.
     */
    public void setResultData(@Nullable CouponGetResultDialogFragment.ResultData ResultData) {
        this.mResultData = ResultData;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than 38 returns false and leaves the data unchanged; a value of another
        // type throws ClassCastException.
        if (38 == variableId) {
                setResultData((CouponGetResultDialogFragment.ResultData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
