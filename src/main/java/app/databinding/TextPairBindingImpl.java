/*
 * Binds two TextProvider values into two text views: the one set under BR.text goes to firstText,
 * and the one under BR.subText goes to thirdText. Each setter stores its value, sets its bit,
 * notifies observers and requests a rebind. executeBindings takes and clears the bits under the
 * lock. It resolves a provider against the root view's Context only when that provider's bit or
 * the full-rebind bit is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.auth.BR;
import text.TextProvider;
import androidx.databinding.adapters.TextViewBindingAdapter;

import net.brisavik.android.rentacar.R;

public class TextPairBindingImpl extends TextPairBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Bits: 1 first item, 2 second item, 4 full rebind from invalidateAll.
     */
    public long mDirtyFlags = -1L;
    @NonNull
    public final ConstraintLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only slot 3 is found by view id. Slots 1 and 2 come from the views' binding tags, which
        // the constructor then clears.
        sViewsWithIds.put(R.id.textPairLabel, 3);
    }

    public TextPairBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public TextPairBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass receives slots 2, 3 and 1 in that order, which follows its parameter
        // order rather than the slot order.
        super(bindingComponent, root, 0, (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[1]);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        firstText.setTag(null);
        thirdText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 4 matches both masks 5 and 6, so both texts are refreshed.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared in one locked step, so a setter called during the
            // bind marks the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        TextProvider firstItem = mFirstItem;
        TextProvider secondItem = mSecondItem;
        // 5 is 4 plus 1. For example, after only setSecondItem the flags are 2, and 5 & 2 is 0, so
        // firstText keeps its text and only thirdText is rewritten.
        long dirtyFlag_0_0 = 5L & dirtyFlags;
        // A null provider leaves this string null, which clears the view's text.
        String FirstItemResolved = null;
        if (firstItem != null && dirtyFlag_0_0 != 0L) {
            FirstItemResolved = firstItem.resolve(getRoot().getContext());
        }
        long dirtyFlag_0_1 = 6L & dirtyFlags;
        String SecondItemResolved = null;
        if (dirtyFlag_0_1 != 0L && secondItem != null) {
            SecondItemResolved = secondItem.resolve(getRoot().getContext());
        }
        if (dirtyFlag_0_1 != 0L) {
            TextViewBindingAdapter.setText(thirdText, SecondItemResolved);
        }
        if (dirtyFlag_0_0 != 0L) {
            TextViewBindingAdapter.setText(firstText, FirstItemResolved);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // BR.text feeds the first text and BR.subText the second. Any other id returns false.
        if (BR.text == variableId) {
            setFirstItem((TextProvider) variable);
        } else if (BR.subText == variableId) {
            setSecondItem((TextProvider) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setFirstItem(@Nullable TextProvider FirstItem) {
        mFirstItem = FirstItem;
        synchronized (this) {
            // Bit 1 feeds only mask 5, so only firstText is touched on the next bind.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.text);
        super.requestRebind();
    }

    @Override
    public void setSecondItem(@Nullable TextProvider SecondItem) {
        mSecondItem = SecondItem;
        synchronized (this) {
            // Bit 2 feeds only mask 6, so only thirdText is touched on the next bind.
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BR.subText);
        super.requestRebind();
    }
}
