/*
 * Shows a view model's spannedNotice text in a single TextView that is itself the layout root.
 * setItem sets bit 0x2, a change in the observed spannedNotice LiveData sets 0x1, and
 * invalidateAll sets 0x4. executeBindings re-reads the value and re-registers the observer
 * whenever any of these bits is set.
 */
package app.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemBinding extends app.binding.ItemBaseBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    public final android.widget.TextView text;
    public long mDirtyFlags = -1;

    public ItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // One slot: with no id map, the only mapped view is the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    public ItemBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // localFieldCount 1 reserves observed-field slot 0, which is used for the spannedNotice
        // LiveData.
        super(bindingComponent, root, 1);
        this.text = (android.widget.TextView) bindings[0];
        this.text.setTag(null);
        setRootTag(root);
        // Invalidates binder for rebinding when data displayed at once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 4;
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
            if (52 == variableId) {
                setItem((app.viewmodel.CouponDetailViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field, registered by executeBindings through
        // updateLiveDataRegistration.
        switch (localFieldId) {
            case 0 :
                return onChangeItemSpannedNotice((androidx.lifecycle.LiveData<android.text.Spanned>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeItemSpannedNotice(androidx.lifecycle.LiveData<android.text.Spanned> ItemSpannedNotice, int fieldId) {
        // Only fieldId 0 marks bit 0x1 and returns true, asking for a rebind; any other id is
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.viewmodel.CouponDetailViewModel item = this.item;
        androidx.lifecycle.LiveData<android.text.Spanned> itemSpannedNotice = null;
        android.text.Spanned itemSpannedNoticeGetValue = null;

        // 0x7 covers all three bits, and the work is the same whichever bit caused it.
        if ((dirtyFlags & 0x7L) != 0) {



                if (item != null) {
                    // read item.spannedNotice
                    itemSpannedNotice = item.spannedNotice;
                }
                // This runs even when item is null, so a null or replaced item drops the observer
                // on the old LiveData and watches only the current one.
                updateLiveDataRegistration(0, itemSpannedNotice);


                // A null item or a LiveData with no value yet leaves the text null, which clears
                // the view.
                if (itemSpannedNotice != null) {
                    // read item.spannedNotice.getValue()
                    itemSpannedNoticeGetValue = itemSpannedNotice.getValue();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.text, itemSpannedNoticeGetValue);
        }
    }

    @Override
    public void setItem(@Nullable app.viewmodel.CouponDetailViewModel Item) {
        // The field is set before the bit, so the scheduled pass reads the new item and moves the
        // observer to its LiveData.
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }
}
