/*
 * Binds three TextProviders into three TextViews of a price summary and hides the label when its
 * text is empty. Each setter stores its value, raises its own bit and requests a rebind.
 * executeBindings snapshots and clears the bits, resolves each provider against the root Context,
 * then writes only the views whose bit or the invalidate-all bit 0x8 is set. Traced through the
 * fields, setSummary feeds totalLabel, setTotal feeds totalValue and setFee feeds noteView.
 */
package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.brisavik.android.auth.BR;
import text.TextProvider;
import net.brisavik.android.rentacar.R;

public class PlanDetailBinding5 extends PriceSummaryBinding2 {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    public static final android.util.SparseIntArray viewIdMap;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Bit 0x1 comes from setSummary, 0x2 from setFee, 0x4 from setTotal and 0x8 from
     * invalidateAll. The -1 start value is overwritten by the constructor's call to invalidateAll.
     */
    public long dirtyFlags = -1L;

    static {
        includes = null;

        viewIdMap = new android.util.SparseIntArray();
        // summaryLayout is located by id and placed at index 4, the slot that the next constructor
        // casts to ConstraintLayout.
        viewIdMap.put(R.id.summaryLayout, 4);
    }

    public PlanDetailBinding5(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // There are five slots: 0 is the root, 1–3 are the TextViews, and 4 is the summary layout
        // found through viewIdMap.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIdMap));
    }

    public PlanDetailBinding5(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0, ((android.widget.TextView) bindings[3]), ((android.widget.TextView) bindings[1]), ((androidx.constraintlayout.widget.ConstraintLayout) bindings[4]), ((android.widget.TextView) bindings[2]));
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.totalLabel.setTag(null);
        this.totalValue.setTag(null);
        this.noteView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Setting 8 leaves 0x1, 0x2 and 0x4 clear, but every mask in executeBindings includes
            // 0x8, so all three views rebind.
            dirtyFlags = 8;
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
        boolean variableSet = true;
        if (BR.summary == variableId) {
            setSummary((TextProvider) variable);
        }
        else if (BR.fee == variableId) {
            setFee((TextProvider) variable);
        }
        else if (BR.text == variableId) {
            setTotal((TextProvider) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSummary(@Nullable TextProvider Summary) {
        this.fee = Summary;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.summary);
        super.requestRebind();
    }

    @Override
    public void setTotal(@Nullable TextProvider Total) {
        this.summary = Total;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.text);
        super.requestRebind();
    }

    @Override
    public void setFee(@Nullable TextProvider Fee) {
        this.total = Fee;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.fee);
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final TextProvider fee = this.fee;
        final TextProvider Total = this.total;
        final TextProvider Summary = this.summary;

        java.lang.String feeText = null;
        // the label is only shown while it has text
        boolean hasFeeText = false;
        java.lang.String summaryText = null;
        java.lang.String totalText = null;

        // Example: after setFee alone the flags are 0x2. Only 0x2 & 0xa is nonzero, so noteView is
        // rewritten and the other two views keep their text.
        if ((dirtyFlags & 0x9L) != 0) {

                if (fee != null) {
                    feeText = fee.getText(getRoot().getContext());
                }

                // TextUtils.isEmpty returns true for both null and a zero-length string, so a null
                // provider and an empty result give the same false here.
                hasFeeText = !android.text.TextUtils.isEmpty(feeText);
        }
        if ((dirtyFlags & 0xaL) != 0) {

                if (Total != null) {
                    totalText = Total.getText(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {

                if (Summary != null) {
                    summaryText = Summary.getText(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.totalLabel, feeText);
            bindingadapter.ViewBindingAdapter.setVisible(this.totalLabel, hasFeeText);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.totalValue, summaryText);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noteView, totalText);
        }
    }
}
