/*
 * Binds one TextProvider, supplied as the secondaryText variable, to a StageLabelView inside a
 * ConstraintLayout root. setViewModel stores the provider, sets bit 0x1 and requests a rebind.
 * executeBindings takes and clears the flags under the lock and resolves the provider against the
 * root Context. It passes the string to TextViewBindingAdapter.setText, which requires
 * StageLabelView to be a TextView.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.auth.BR;
import androidx.databinding.adapters.TextViewBindingAdapter;
import text.TextProvider;
import net.brisavik.android.design.widget.StageLabelView;

public class StageLabelBinding3 extends StageLabelBinding2 {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final ConstraintLayout mboundView0;

    public StageLabelBinding3(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root at 0 and the stage label at 1, both found by binding tag because no
        // ids are mapped.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public StageLabelBinding3(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (StageLabelView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.stageLabel.setTag(null);
        setRootTag(root);
        // Leaves only bit 0x2 set, so the first pass writes the label even before a provider is
        // set; the text is then null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only secondaryText is accepted; primaryText or any other id returns false.
        if (BR.secondaryText == variableId) {
            setViewModel((TextProvider) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable TextProvider ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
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
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing inside the same lock means a setter that runs mid-pass sets a fresh bit and
            // schedules another pass.
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewModel
        TextProvider viewModel = this.mViewModel;
        // viewModel != null ? viewModel.getText(context) : null
        java.lang.String viewModelGetText = null;

        // 0x3 is bit 0x1 plus invalidate-all 0x2. After setViewModel the flags are 0x1, and 0x1 &
        // 0x3 = 0x1, so the text is recomputed; a null provider skips getText and leaves the
        // string null.
        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
            viewModelGetText = viewModel.getText(getRoot().getContext());
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.stageLabel, viewModelGetText);
        }
    }
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): invalidate all
    */
}
