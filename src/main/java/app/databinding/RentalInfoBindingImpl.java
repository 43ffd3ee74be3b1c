/*
 * Binds two label texts, each taken from its own TextProvider, into a ConstraintLayout with two
 * item layouts and their fixed labels. setFirstItem and setSecondItem each store a value and set
 * one dirty bit. executeBindings takes and clears the bits and refreshes only a label whose own
 * bit or the full-rebind bit is set. Text comes from TextProvider.getText with the root view's
 * Context, so it is resolved at bind time.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.auth.BR;
import net.brisavik.android.rentacar.R;

public class RentalInfoBindingImpl extends DualItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 3 to 6 are filled through this map, slot 0 is the root and slots 1 and 2 hold the
        // two text-bound labels, so the 7 passed to mapBindings covers all of them.
        sViewsWithIds.put(R.id.first_item_layout, 3);
        sViewsWithIds.put(R.id.second_item_layout, 4);
        sViewsWithIds.put(R.id.first_item_label, 5);
        sViewsWithIds.put(R.id.second_item_label, 6);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public RentalInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public RentalInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.middleLabel.setTag(null);
        this.secondLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit layout: 0x1 is the first item, 0x2 the second item and 0x4 a full rebind. A
                // full rebind therefore matches both masks in executeBindings.
                mDirtyFlags = 0x4L;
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
        // Only the firstItem and secondItem ids are accepted. Any other id returns false and
        // changes nothing.
        if (BR.firstItem == variableId) {
            setFirstItem((text.TextProvider) variable);
        }
        else if (BR.secondItem == variableId) {
            setSecondItem((text.TextProvider) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFirstItem(@Nullable text.TextProvider FirstItem) {
        this.mFirstItem = FirstItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.firstItem);
        super.requestRebind();
    }
    @Override
    public void setSecondItem(@Nullable text.TextProvider SecondItem) {
        this.mSecondItem = SecondItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.secondItem);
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
            mDirtyFlags = 0;
        }
        text.TextProvider firstItem = mFirstItem;
        java.lang.String firstItemGetTextLblCrColon = null;
        text.TextProvider secondItem = mSecondItem;
        java.lang.String secondItemGetTextLblCrColon = null;

        // Mask 0x5 is the first item's bit plus full rebind, and 0x6 is the second's plus full
        // rebind. After setSecondItem alone, dirtyFlags is 0x2: 0x2 & 0x5 is 0 and 0x2 & 0x6 is 2,
        // so only secondLabel is rewritten.
        if ((dirtyFlags & 0x5L) != 0) {

                if (firstItem != null) {
                    // A null item skips getText and leaves the string null, so the label is
                    // cleared.
                    firstItemGetTextLblCrColon = firstItem.getText(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

                if (secondItem != null) {
                    secondItemGetTextLblCrColon = secondItem.getText(getRoot().getContext());
                }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            // The first item's text goes to middleLabel and the second's to secondLabel.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.middleLabel, firstItemGetTextLblCrColon);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondLabel, secondItemGetTextLblCrColon);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
