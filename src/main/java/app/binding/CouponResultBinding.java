/*
 * Shows a coupon result in three text views. setResultData stores the data, sets dirty bit 0x1 and
 * requests a rebind; invalidateAll uses bit 0x2, so executeBindings' 0x3 mask catches either cause
 * before it copies the strings into the views.
 */
package app.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.brisavik.android.ui.dialog.CouponGetResultDialogFragment;
import net.brisavik.android.R;

public class CouponResultBinding extends app.binding.CouponResultBaseBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public long mDirtyFlags = -1;

    static {
        // Only the spacer is mapped by id, at slot 4; slots 1 to 3 are the three text views, found
        // by tag rather than id, giving a 5-slot array.
        sViewsWithIds.put(R.id.coupon_result_spacer, 4);
    }

    public CouponResultBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public CouponResultBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Slot 3 becomes priceView, slot 1 subtitleView, slot 2 titleView and slot 4 spacer,
        // following the base parameter order rather than slot order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Space) bindings[4]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.priceView.setTag(null);
        this.subtitleView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // Invalidates binder for rebinding when data displayed at once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 2;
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
            // Id 39 is the one setResultData also reports through notifyPropertyChanged; any other
            // id returns false and leaves the binding unchanged.
            if (39 == variableId) {
                setResultData((net.brisavik.android.ui.dialog.CouponGetResultDialogFragment.ResultData) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and zeroed under the lock, so a setResultData arriving during the
            // bind sets a fresh bit and triggers another pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        net.brisavik.android.ui.dialog.CouponGetResultDialogFragment.ResultData resultData = this.resultData;
        java.lang.String priceViewAndroidTextResultDataMessage = null;
        java.lang.String subtitleViewAndroidTextResultDataPriceTitle = null;
        java.lang.String titleViewAndroidTextResultDataTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null resultData leaves all three strings null and clears each text view. This
                // is what the first pass does after construction, when flags are 2 and nothing has
                // been set.
                if (resultData != null) {
                    // read resultData.title
                    titleViewAndroidTextResultDataTitle = resultData.title;
                    // read resultData.subtitle
                    priceViewAndroidTextResultDataMessage = resultData.subtitle;
                    // read resultData.detail
                    subtitleViewAndroidTextResultDataPriceTitle = resultData.detail;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // subtitle is shown in priceView and detail in subtitleView, while title goes to
            // titleView.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceView, priceViewAndroidTextResultDataMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, subtitleViewAndroidTextResultDataPriceTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, titleViewAndroidTextResultDataTitle);
        }
    }

    @Override
    public void setResultData(@Nullable CouponGetResultDialogFragment.ResultData ResultData) {
        // The field is written before the bit is set, so the scheduled pass reads the new value.
        // For example, flags 0 become 1, and 1 & 0x3 is non-zero.
        this.resultData = ResultData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }
}
