/*
 * Concrete binding for a toggle row with a label TextView, an icon ImageView and a clickable
 * ConstraintLayout root, driven by a coupon view model and a Boolean selected flag. Each setter
 * ORs in its own dirty bit and requests a rebind. executeBindings marks the icon as selected from
 * the unboxed flag and, on a full invalidation, attaches the click listener to the root. A click
 * reaches onPositionClicked through PositionClickListener and calls toggleExpandedCategory on the
 * current view model.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ToggleBinding extends BooleanItemBinding implements app.listener2.PositionClickListener.PositionClickCallback {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the label is found by id, at slot 2. Slot 0 is the root and slot 1 is the icon, the
        // two views whose tags the constructor clears.
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.toggle_label, 2);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mRoot;
    @Nullable
    public final android.view.View.OnClickListener mCallback;

    public ToggleBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public ToggleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.iconImage.setTag(null);
        this.mRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        // The listener is created once, with this binding as its callback and position 1. It is
        // assigned before invalidateAll, so the 0x4 pass has a listener to attach.
        mCallback = new app.listener2.PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the only bit that installs the click listener, and it also falls inside
                // the 0x6 mask. The first pass therefore both attaches the listener and sets the
                // icon's selected state, which is false while selected is null.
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
        // Two ids are accepted, and an unknown id returns false. Each branch casts its value, so a
        // value of the wrong type throws ClassCastException.
        if (net.brisavik.android.auth.BR.itemViewModel == variableId) {
            setItemViewModel((viewmodel2.CouponViewModel2) variable);
        }
        else if (net.brisavik.android.auth.BR.selected == variableId) {
            setSelected((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItemViewModel(@Nullable viewmodel2.CouponViewModel2 ItemViewModel) {
        this.mItemViewModel = ItemViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net.brisavik.android.auth.BR.itemViewModel);
        super.requestRebind();
    }
    @Override
    public void setSelected(@Nullable java.lang.Boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(net.brisavik.android.auth.BR.selected);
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
        java.lang.Boolean Selected = this.mSelected;

        boolean selectedDynamicSelectedIconAttrOnIcon = false;
        // Mask 0x6 covers the selected bit and a full invalidation. A change to itemViewModel
        // alone (0x1) updates no view, because the view model is read only at click time.
        if ((dirtyFlags & 0x6L) != 0) {
                selectedDynamicSelectedIconAttrOnIcon = (androidx.databinding.ViewDataBinding.safeUnbox(Selected));
            if((dirtyFlags & 0x6L) != 0) {
                if(selectedDynamicSelectedIconAttrOnIcon) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The listener is attached only on a full invalidation, so later calls to setSelected
            // or setItemViewModel do not reassign it.
            this.mRoot.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // For example, setSelected(true) sets bit 0x2, and 0x2 & 0x6 is non-zero, so safeUnbox
            // yields true and the icon is marked selected; setSelected(null) yields false.
            bindingadapter.ViewBindingAdapter.setSelected(this.iconImage, selectedDynamicSelectedIconAttrOnIcon);
        }
    }

    @Override
    public final void onPositionClicked(int position, android.view.View callbackArg_0) {
            // The view model is read when the click happens, not at bind time. A click after
            // setItemViewModel(null) does nothing, and a click after setting a new model acts on
            // that model without waiting for a rebind.
            viewmodel2.CouponViewModel2 itemViewModel = this.mItemViewModel;
            boolean itemViewModelJavaLangObjectNull = false;

            itemViewModelJavaLangObjectNull = (itemViewModel) != (null);
        if (itemViewModelJavaLangObjectNull) {
            itemViewModel.toggleExpandedCategory();
        }
    }

    // 0x1L: itemViewModel, 0x2L: selected, 0x4L: all bindings invalidated,
    // 0x8L / 0x10L: selected is false / true
    public long mDirtyFlags = 0xffffffffffffffffL;
}
