/*
 * Binds a detail layout. It pushes one text (the secondary item) and an enabled state into views,
 * and keeps four other values only so click handling can read them. Each setter stores its value,
 * sets its own bit in mDirtyFlags, notifies observers and requests a rebind. executeBindings takes
 * and clears those bits under the lock and touches only the views whose mask matches. Each of the
 * five listeners is built with this binding and a source id, and onPositionClicked turns those ids
 * into calls on the ReservationListViewModel in mViewModel.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import net.brisavik.android.auth.BR;
import app.listener2.PositionClickListener;
import app.listener2.PositionClickListener.PositionClickCallback;
import viewmodel2.ReservationListViewModel;
import text.TextProvider;
import androidx.databinding.adapters.TextViewBindingAdapter;
import bindingadapter.ViewBindingAdapter;

import net.brisavik.android.rentacar.R;

public class DetailBindingImpl extends DetailBinding implements PositionClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Bit layout: 1 tertiary, 2 primary, 4 quaternary, 8 secondary, 16 enabled, 32 view model, and
     * 64 for the full rebind that invalidateAll requests.
     */
    public long mDirtyFlags = -1L;
    @NonNull
    public final ConstraintLayout rootLayout;
    @Nullable
    public final View.OnClickListener callback5;
    @Nullable
    public final View.OnClickListener callback1;
    @Nullable
    public final View.OnClickListener callback2;
    @Nullable
    public final View.OnClickListener callback4;
    @Nullable
    public final View.OnClickListener callback3;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 8 to 15 are found by view id. Slots 1 to 7 are absent from this table, so
        // mapBindings fills them from the views' binding tags.
        sViewsWithIds.put(R.id.detailTitle, 8);
        sViewsWithIds.put(R.id.detailTitleDivider, 9);
        sViewsWithIds.put(R.id.detailTopDivider, 10);
        sViewsWithIds.put(R.id.detailMiddleDivider, 11);
        sViewsWithIds.put(R.id.detailMiddleSpace, 12);
        sViewsWithIds.put(R.id.detailNote, 13);
        sViewsWithIds.put(R.id.detailNoteDivider, 14);
        sViewsWithIds.put(R.id.detailBottomDivider, 15);
    }

    public DetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 16 slots: 0 for the root and 1 to 15 for the views cast in the next
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    public DetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (MaterialButton) bindings[7], (View) bindings[10], (MaterialTextView) bindings[1], (View) bindings[9], (TextView) bindings[8], (View) bindings[12], (MaterialTextView) bindings[5], (View) bindings[11], (View) bindings[4], (MaterialTextView) bindings[3], (TextView) bindings[2], (View) bindings[15], (MaterialTextView) bindings[6], (View) bindings[14], (TextView) bindings[13]);
        // Clears the tags that mapBindings used to find the seven tag-found views and the root, so
        // later code sees getTag return null.
        closeButton.setTag(null);
        firstLabel.setTag(null);
        thirdLabel.setTag(null);
        fifthDivider.setTag(null);
        fourthLabel.setTag(null);
        fifthLabel.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        sixthLabel.setTag(null);
        setRootTag(root);
        // Each listener's number is the sourceId that onPositionClicked switches on: 1 primary
        // link, 2 change, 3 tertiary link, 4 quaternary link, 5 cancel.
        callback5 = new PositionClickListener(this, 5);
        callback1 = new PositionClickListener(this, 1);
        callback2 = new PositionClickListener(this, 2);
        callback4 = new PositionClickListener(this, 4);
        callback3 = new PositionClickListener(this, 3);
        // Sets the full-rebind bit, so the first executeBindings attaches the listeners and fills
        // every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 64 alone matches mask 72, mask 80 and the listener check, so every bound view is
            // refreshed.
            mDirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared inside the lock. A setter running during the bind
            // therefore sets bits for the next pass, and those bits are not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        TextProvider fifthItem = this.mSecondaryItem;
        Boolean enabled = this.mEnabled;
        // 72 is 64 plus 8, so the label text is redone on a full rebind or after setSecondaryItem.
        // For example, setEnabled alone leaves the flags at 16, and 72 & 16 is 0, so the text
        // stays as it was.
        long dirtyFlag_0_4 = 72L & dirtyFlags;
        String fifthItemResolved = null;
        // A null this.mSecondaryItem leaves the text null.
        if (dirtyFlag_0_4 != 0L && fifthItem != null) {
            fifthItemResolved = fifthItem.resolve(getRoot().getContext());
        }
        // 80 is 64 plus 16, so the enabled state is reapplied on a full rebind or after
        // setEnabled.
        long dirtyFlag_0_5 = 80L & dirtyFlags;
        boolean enabled_int = false;
        if (dirtyFlag_0_5 != 0L) {
            // safeUnbox turns a null Boolean into false, so a null this.mEnabled disables both views.
            enabled_int = ViewDataBinding.safeUnbox(enabled);
        }
        // click listeners are only attached on a full rebind
        if ((64L & dirtyFlags) != 0L) {
            // The same listeners are kept. They read this.mPrimaryItem, this.mTertiaryItem, this.mQuaternaryItem and this.mViewModel at click
            // time, so changing those needs no reattachment.
            closeButton.setOnClickListener(callback5);
            firstLabel.setOnClickListener(callback1);
            thirdLabel.setOnClickListener(callback3);
            // fourthLabel gets callback2, the change action, and it is also one of the two views
            // whose enabled state follows mEnabled.
            fourthLabel.setOnClickListener(callback2);
            sixthLabel.setOnClickListener(callback4);
        }
        if (dirtyFlag_0_5 != 0L) {
            ViewBindingAdapter.setEnabled(fifthDivider, enabled_int);
            ViewBindingAdapter.setEnabled(fourthLabel, enabled_int);
        }
        if (dirtyFlag_0_4 != 0L) {
            // A null string from a missing secondary item clears the label's text.
            TextViewBindingAdapter.setText(fifthLabel, fifthItemResolved);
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
        // Primary, tertiary, quaternary and this.mViewModel set only their own bits (2, 1, 4, 32), which
        // no mask in executeBindings tests. Their values are used only when a click arrives.
        boolean variableSet = true;
        // Each branch casts the value, so a value of the wrong type fails with a
        // ClassCastException before any state changes.
        if (BR.tertiaryItem == variableId) {
            setTertiaryItem((TextProvider) variable);
        } else if (BR.primaryItem == variableId) {
            setPrimaryItem((TextProvider) variable);
        } else if (BR.quaternaryItem == variableId) {
            setQuaternaryItem((TextProvider) variable);
        } else if (BR.secondaryItem == variableId) {
            setSecondaryItem((TextProvider) variable);
        } else if (BR.enabled == variableId) {
            setEnabled((Boolean) variable);
        } else if (BR.handler == variableId) {
            setViewModel((ReservationListViewModel) variable);
        } else {
            // Unknown ids return false and change nothing.
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setTertiaryItem(@Nullable TextProvider TertiaryItem) {
        this.mTertiaryItem = TertiaryItem;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.tertiaryItem);
        super.requestRebind();
    }

    @Override
    public void setPrimaryItem(@Nullable TextProvider primaryItem) {
        this.mPrimaryItem = primaryItem;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BR.primaryItem);
        super.requestRebind();
    }

    @Override
    public void setQuaternaryItem(@Nullable TextProvider QuaternaryItem) {
        this.mQuaternaryItem = QuaternaryItem;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(BR.quaternaryItem);
        super.requestRebind();
    }

    @Override
    public void setSecondaryItem(@Nullable TextProvider secondaryItem) {
        this.mSecondaryItem = secondaryItem;
        synchronized (this) {
            // Bit 8 is the only setter bit that mask 72 reacts to, so the label is re-resolved
            // against the root Context on the next bind.
            mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(BR.secondaryItem);
        super.requestRebind();
    }

    @Override
    public void setEnabled(@Nullable Boolean Enabled) {
        this.mEnabled = Enabled;
        synchronized (this) {
            // Bit 16 feeds mask 80, so both enabled views are updated on the next bind.
            mDirtyFlags |= 16L;
        }
        notifyPropertyChanged(BR.enabled);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable ReservationListViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 32L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    /**
     * Ids 1, 3 and 4 pass their label with index 0, 1 and 2. Ids 2 and 5 pass no label. A null
     * view model drops the click, and unknown ids do nothing.
     */
    @Override
    public final void onPositionClicked(int sourceId, View view) {
        ReservationListViewModel handlerValue;
        TextProvider labelValue;
        switch (sourceId) {
            case 1:
                // The label is read at click time and passed on unchanged, so it is null if its
                // setter was never called.
                labelValue = this.mPrimaryItem;
                handlerValue = this.mViewModel;
                if (handlerValue != null) {
                    handlerValue.onLinkClick(labelValue, 0);
                }
                break;
            case 2:
                // The change and cancel actions take no arguments, so ids 2 and 5 read only the
                // view model.
                handlerValue = this.mViewModel;
                if (handlerValue != null) {
                    handlerValue.onChangeClick();
                }
                break;
            case 3:
                labelValue = this.mTertiaryItem;
                handlerValue = this.mViewModel;
                if (handlerValue != null) {
                    handlerValue.onLinkClick(labelValue, 1);
                }
                break;
            case 4:
                labelValue = this.mQuaternaryItem;
                handlerValue = this.mViewModel;
                if (handlerValue != null) {
                    handlerValue.onLinkClick(labelValue, 2);
                }
                break;
            case 5:
                handlerValue = this.mViewModel;
                if (handlerValue != null) {
                    handlerValue.onCancelClick();
                }
                break;
        }
    }
}
