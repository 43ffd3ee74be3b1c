/*
 * Binds two TextProvider sources to the label and value TextViews of an image-and-text layout; the
 * ImageView is only mapped and never written. primaryText feeds labelText. secondaryText feeds
 * valueText, which also receives a visibility flag that is true only for non-empty text. Each
 * setter sets its own dirty bit and requests a rebind, and executeBindings snapshots and clears
 * the flags under the lock before recomputing only the changed text.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.auth.BR;
import androidx.databinding.adapters.TextViewBindingAdapter;
import bindingadapter.ViewBindingAdapter;
import text.TextProvider;
import net.brisavik.android.rentacar.R;

public class TitledImageBinding extends ImageTextPairBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.image_view, 3);
    }

    // views
    @NonNull
    public final ConstraintLayout mboundView0;

    public TitledImageBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0, the two text views at 1 and 2 by binding tag, and the
        // ImageView at 3 by id, which is why its tag is not cleared.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public TitledImageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0

                , (ImageView) bindings[3]
                , (TextView) bindings[1]
                , (TextView) bindings[2]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.labelText.setTag(null);
        this.valueText.setTag(null);
        setRootTag(root);
        // Only bit 0x4 is set, and both masks below include it, so the first pass writes both
        // views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any id other than primaryText or secondaryText returns false.
        if (BR.primaryText == variableId) {
            setPrimaryViewModel((TextProvider) variable);
        } else if (BR.secondaryText == variableId) {
            setSecondaryViewModel((TextProvider) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPrimaryViewModel(@Nullable TextProvider PrimaryViewModel) {
        this.mPrimaryViewModel = PrimaryViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.primaryText);
        super.requestRebind();
    }

    @Override
    public void setSecondaryViewModel(@Nullable TextProvider SecondaryViewModel) {
        this.mSecondaryViewModel = SecondaryViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.secondaryText);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Zeroing in the same locked step lets a setter that runs during the pass set a new
            // bit for the next pass.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // primaryViewModel
        TextProvider primaryViewModel = mPrimaryViewModel;
        // secondaryViewModel
        TextProvider secondaryViewModel = mSecondaryViewModel;
        // secondaryViewModel != null ? secondaryViewModel.getText(context) : null
        java.lang.String secondaryViewModelString = null;
        // secondary text is shown only when it is not empty
        boolean secondaryTextVisible = false;
        java.lang.String primaryViewModelGetText = null;

        // 0x5 is bit 0x1 plus 0x4. The label gets no visibility flag, so a null provider just
        // leaves it with null text.
        if ((dirtyFlags & 0x5L) != 0 && primaryViewModel != null) {
            primaryViewModelGetText = primaryViewModel.getText(getRoot().getContext());
        }
        // 0x6 is bit 0x2 plus 0x4. Setting only the secondary provider gives flags 0x2, and 0x2 &
        // 0x6 = 0x2, so this block runs; a null provider or an empty string both make
        // secondaryTextVisible false.
        if ((dirtyFlags & 0x6L) != 0) {
            if (secondaryViewModel != null) {
                secondaryViewModelString = secondaryViewModel.getText(getRoot().getContext());
            }
            secondaryTextVisible = !TextUtils.isEmpty(secondaryViewModelString);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.labelText, primaryViewModelGetText);
        }
        // Text and visibility are written together from the same snapshot, so the value view's
        // visibility matches the text it was just given.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.valueText, secondaryViewModelString);
            ViewBindingAdapter.setVisible(this.valueText, secondaryTextVisible);
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): primaryViewModel
        flag 1 (0x2L): secondaryViewModel
        flag 2 (0x4L): invalidate all
    */
}
