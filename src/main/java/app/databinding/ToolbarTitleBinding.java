/*
 * Shows a toolbar title taken from the view model's LiveData and keeps it current as that LiveData
 * changes. setViewModel stores the MasterRefreshViewModel and requests a rebind. executeBindings
 * then reads getTransitionTitle, registers that LiveData in observer slot 0 and resolves its
 * current TextProvider into the toolbar title. When the LiveData emits, onFieldChange routes slot
 * 0 to updateLiveData, and its true result leads to another pass through executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import net.brisavik.android.auth.BR;
import text.TextProvider;
import viewmodel2.MasterRefreshViewModel;

public class ToolbarTitleBinding extends ToolbarBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Bits: 1 means the LiveData value changed, 2 means the view model was set, 4 means a full
     * rebind from invalidateAll.
     */
    public long mDirtyFlags = -1L;
    @NonNull
    public final ConstraintLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ToolbarTitleBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    public ToolbarTitleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 passed up is the number of observed-field slots this binding uses; slot 0 holds
        // the title LiveData.
        super(bindingComponent, root, 1, (Toolbar) bindings[1]);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        // Clears the tag that mapBindings used to find the toolbar.
        toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        MasterRefreshViewModel viewModel = mViewModel;
        LiveData<TextProvider> viewModelTransitionTitle = null;
        // 7 covers all three bits, so any change re-reads the LiveData and resets the title.
        long dirtyFlag_0_0 = 7L & dirtyFlags;
        TextProvider viewModelTransitionTitleGetValue = null;
        String viewModelTransitionTitleGetValueResolved = null;
        if (dirtyFlag_0_0 != 0L) {
            if (viewModel != null) {
                viewModelTransitionTitle = viewModel.getTransitionTitle();
            }
            // Registration runs on each pass, so a new view model's LiveData replaces the old one
            // in slot 0, and a null view model passes null, which drops it. LiveData is only
            // observed once a lifecycle owner has been set on the binding.
            updateLiveDataRegistration(0, viewModelTransitionTitle);
            if (viewModelTransitionTitle != null) {
                viewModelTransitionTitleGetValue = viewModelTransitionTitle.getValue();
            }
            // A null view model, LiveData or value leaves the title null.
            if (viewModelTransitionTitleGetValue != null) {
                viewModelTransitionTitleGetValueResolved = viewModelTransitionTitleGetValue.resolve(getRoot().getContext());
            }
        }
        if (dirtyFlag_0_0 != 0L) {
            toolbar.setTitle(viewModelTransitionTitleGetValueResolved);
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
        if (BR.viewModel == variableId) {
            setViewModel((MasterRefreshViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                // Slot 0 only ever holds the LiveData registered in executeBindings, which is why
                // this cast is made without a check.
                return updateLiveData((LiveData<TextProvider>) object, fieldId);
            }
        }
        return false;
    }

    public final boolean updateLiveData(LiveData<TextProvider> viewModelTransitionTitle, int fieldId) {
        // Only BR._all counts as a change. Returning true lets the binding schedule a rebind.
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            // Bit 1 falls inside mask 7. For example, the LiveData emits, the flags become 1, and
            // the next executeBindings reads the new value and resets the title.
            mDirtyFlags |= 1L;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable MasterRefreshViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 2 also falls inside mask 7, so the next bind re-reads the title from the new
            // view model.
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
}
