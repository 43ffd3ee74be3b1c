/*
 * Turns three TextProviders into strings and writes them into three TextViews, hiding the first
 * view when its text is null or empty. Setters only store a provider, set its bit and request a
 * rebind. executeBindings resolves a provider against the root view's Context only when its bit or
 * the full-rebind bit is set. The views follow yet another order: mThirdPrice feeds firstView,
 * mFirstPrice feeds secondView and mSecondPrice feeds thirdView.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.auth.BR;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.binding.VisibilityBindingAdapter;
import text.TextProvider;
import net.brisavik.android.rentacar.R;

/**
 * Three TextViews, each fed by a TextProvider. The setter names, fields and BR ids do not line up.
 * setFirstPrice fills thirdPrice (BR.note, bit 1), setThirdPrice fills secondPrice (BR.subText,
 * bit 2) and setSecondPrice fills firstPrice (BR.item, bit 4). Bit 8 is a full rebind.
 */
public class TitleSubtitleBinding3 extends PriceItemBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // price_layout has no binding expression and is found by id into slot 4, the
        // ConstraintLayout passed to the superclass.
        sViewsWithIds.put(R.id.price_layout, 4);
    }

    @NonNull
    public final ConstraintLayout container3;
    public long mDirtyFlags;

    public TitleSubtitleBinding3(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // There are five slots: 0 the root, 1 to 3 the TextViews and 4 the price layout.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    public TitleSubtitleBinding3(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (TextView) bindings[3], (TextView) bindings[1], (ConstraintLayout) bindings[4], (TextView) bindings[2]);
        // -1 is temporary, and invalidateAll replaces it with 8.
        this.mDirtyFlags = -1;
        this.container3 = (ConstraintLayout) bindings[0];
        this.container3.setTag(null);
        this.firstView.setTag(null);
        this.secondView.setTag(null);
        this.thirdView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void setFirstPrice(@Nullable TextProvider textProvider) {
        this.mThirdPrice = textProvider;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.note);
        super.requestRebind();
    }

    @Override
    public void setSecondPrice(@Nullable TextProvider textProvider) {
        this.mFirstPrice = textProvider;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        String thirdPriceText;
        boolean hasText;
        String secondPriceText;
        String firstPriceText;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // The flags are read and cleared under the lock, so setter bits raised during this
            // pass survive for the next pass.
            this.mDirtyFlags = 0;
        }
        TextProvider thirdProvider = this.mThirdPrice;
        TextProvider secondProvider = this.mSecondPrice;
        TextProvider firstProvider = this.mFirstPrice;
        // Mask 9 is bit 1 or bit 8, mask 10 is bit 2 or bit 8, and mask 12 is bit 4 or bit 8.
        // Example: after only setSecondPrice the flags are 4, so only mask 12 hits and only
        // secondView is rewritten.
        if ((9 & dirtyFlags) != 0) {
            thirdPriceText = thirdProvider != null ? thirdProvider.getText(getRoot().getContext()) : null;
            // hasText is false for both null and empty text, so a provider that returns an empty
            // string also hides firstView.
            hasText = !TextUtils.isEmpty(thirdPriceText);
        } else {
            thirdPriceText = null;
            hasText = false;
        }
        if ((dirtyFlags & 10) != 0) {
            secondPriceText = secondProvider != null ? secondProvider.getText(getRoot().getContext()) : null;
        } else {
            secondPriceText = null;
        }
        if ((dirtyFlags & 12) != 0 && firstProvider != null) {
            firstPriceText = firstProvider.getText(getRoot().getContext());
        } else {
            firstPriceText = null;
        }
        if ((dirtyFlags & 9) != 0) {
            // The text is written even when hasText is false, so a hidden view does not keep its
            // earlier text.
            TextViewBindingAdapter.setText(this.firstView, thirdPriceText);
            VisibilityBindingAdapter.setVisible(this.firstView, hasText);
        }
        if ((dirtyFlags & 12) != 0) {
            TextViewBindingAdapter.setText(this.secondView, firstPriceText);
        }
        if ((dirtyFlags & 10) != 0) {
            TextViewBindingAdapter.setText(this.thirdView, secondPriceText);
        }
    }

    @Override
    public void setThirdPrice(@Nullable TextProvider textProvider) {
        this.mSecondPrice = textProvider;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.subText);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flags are assigned, not ORed. Bit 8 is part of all three masks, so all three
            // views are refreshed.
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No LiveData is observed, so field changes never reach this binding.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.note == variableId) {
            setFirstPrice((TextProvider) variable);
        } else if (BR.subText == variableId) {
            setThirdPrice((TextProvider) variable);
        } else if (BR.item != variableId) {
            return false;
        } else {
            setSecondPrice((TextProvider) variable);
        }
        return true;
    }
}
