/*
 * Binds a nullable Integer rate to a PointRateLabelView under a ConstraintLayout root. setRate, or
 * setVariable with the rate id, stores the value, sets bit 0 and requests a rebind.
 * executeBindings snapshots and clears the flags and hands the rate to the label when bit 0 or the
 * invalidateAll bit 1 is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.auth.BR;

public class PointRateBinding3 extends PointRateBinding2 {

    @Nullable
    public static final IncludedLayouts includedLayouts = null;

    @Nullable
    public static final SparseIntArray viewsWithIds = null;
    @NonNull
    public final ConstraintLayout rootLayout;

    public PointRateBinding3(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: 0 is the root layout and 1 is the rate label.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewsWithIds));
    }
    public PointRateBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable field is tracked, so the local field count is 0 and onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (net.brisavik.android.rentacar.presentation.component.PointRateLabelView) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Tags used to locate the root and the label are cleared once both are held in fields.
        this.pointRateLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 is part of the 0x3 mask in executeBindings, so this re-sends the current
                // rate even if setRate was never called.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.rate is accepted. A value that is not an Integer fails the cast with
        // ClassCastException.
        if (BR.rate == variableId) {
            setRate((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRate(@Nullable Integer Rate) {
        // Null is stored as is and later passed to the label unchanged.
        this.mRate = Rate;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.rate);
        // The flag is set before the rebind is requested, so the pass that runs sees bit 0.
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are taken and zeroed under the lock; a setRate that lands after this sets
            // bit 0 again for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.Integer rate = mRate;

        // 0x3 covers setRate (bit 0) and invalidateAll (bit 1); right after the constructor the
        // flags are 0x2, 0x2 & 0x3 is nonzero, so the label receives the current rate, or null if
        // none was set.
        if ((dirtyFlags & 0x3L) != 0) {

            this.pointRateLabel.setValue(rate);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): rate
        flag 1 (0x2L): null
    flag mapping end*/
}
