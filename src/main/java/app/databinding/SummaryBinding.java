/*
 * Concrete binding for a layout of nine views: a root container, an icon, a title, a description,
 * a point container with text and label, and two TextViews filled from a PointInfoViewModel
 * variable named item. setItem stores the model, sets bit 0x1 and requests a rebind.
 * executeBindings reads the member type text and the member label from the model and writes them
 * to memberTypeText and memberLabel. The other views are only referenced and are never written
 * here.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SummaryBinding extends PartialMemberOver100Binding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six ids map to slots 3 to 8. Slots 0 to 2 are the three views whose tags the constructor
        // clears: the container, memberTypeText and memberLabel.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.member_icon, 3);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.member_title, 4);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.member_description, 5);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.point_container, 6);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.point_text, 7);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.point_label, 8);
    }

    public SummaryBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public SummaryBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.container.setTag(null);
        this.memberTypeText.setTag(null);
        this.memberLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x2 on its own still passes the 0x3 mask in executeBindings, so both
                // TextViews get set on the first pass even if setItem never runs; with a null item
                // they receive null text.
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
        // Only the item id is dispatched, and unknown ids return false. Because of the cast,
        // passing any type other than PointInfoViewModel under that id throws ClassCastException.
        if (net.brisavik.android.auth.BR.item == variableId) {
            setItem((viewmodel2.PointInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable viewmodel2.PointInfoViewModel Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net.brisavik.android.auth.BR.item);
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
        viewmodel2.PointInfoViewModel item = this.mItem;

        java.lang.CharSequence MemberTypeTextGetMemberTypeText = null;
        java.lang.CharSequence MemberLabelGetMemberLabel = null;
        // Both getters are called only when item is non-null. Otherwise the two CharSequence
        // locals stay null, and the views are cleared rather than left holding their old text.
        if ((dirtyFlags & 0x3L) != 0) {
            if (item != null) {
                MemberLabelGetMemberLabel = item.getMemberLabel();
                MemberTypeTextGetMemberTypeText = item.getMemberTypeText();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // TextViewBindingAdapter.setText compares the new text with the current text before
            // setting it, so an unchanged value does not reset the view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.memberTypeText, MemberTypeTextGetMemberTypeText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.memberLabel, MemberLabelGetMemberLabel);
        }
    }

    // 0x1L: item, 0x2L: all bindings invalidated
    public long mDirtyFlags = 0xffffffffffffffffL;
}
