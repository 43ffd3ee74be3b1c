/*
 * Shows an image resource id, taken from the search view model's seasonResId LiveData, in one
 * ImageView. That LiveData is registered as observable slot 0, so a new value reaches
 * onFieldChange, which sets a dirty bit and leads the framework to run executeBindings. That pass
 * re-reads the LiveData, re-registers it and applies the id. Setting a different view model sets
 * another bit and causes the same re-read.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import net.brisavik.android.auth.BR;
import viewmodel2.RentacarSearchViewModel;

public class IconBinding3 extends IconBinding2 {

    /**
     * Bit 1 means the icon LiveData changed, 2 the view model was replaced and 4 a full refresh.
     * It is -1 until invalidateAll sets 4.
     */
    public long mDirtyFlags = -1;

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    @NonNull
    public final ConstraintLayout rootLayout;

    @Nullable
    public static final android.util.SparseIntArray VIEWS_WITH_IDS = null;

    public IconBinding3(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: 0 is the root and 1 the icon; no views are mapped by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, INCLUDES, VIEWS_WITH_IDS));
    }

    public IconBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, matching the single LiveData slot registered in executeBindings.
        super(bindingComponent, root, 1
                , (ImageView) bindings[1]
        );
        this.iconImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4;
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
        if (BR.viewModel == variableId) {
            setViewModel((RentacarSearchViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable RentacarSearchViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 is the only registration, so any other slot returns false.
                return onIconChanged((MutableLiveData<Integer>) object, fieldId);
        }
        return false;
    }

    public final boolean onIconChanged(MutableLiveData<Integer> viewModel, int fieldId) {
        // Only the whole-value change id sets bit 1; any other field id is ignored and false is
        // returned.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RentacarSearchViewModel viewModel = this.mViewModel;
        int viewModelSeasonResIdSafeUnbox = 0;
        LiveData<Integer> countLiveData = null;

        // Mask 7 covers every bit, so any pending change re-reads the LiveData. Calling
        // updateLiveDataRegistration each time moves the observer to the current view model's
        // LiveData, or drops it when that is null.
        if ((dirtyFlags & 0x7L) != 0) {

            // read viewModel.seasonResId
            countLiveData = (viewModel != null) ? viewModel.getSeasonResId() : null;
            updateLiveDataRegistration(0, countLiveData);
            // safeUnbox turns a null view model, LiveData or value into 0, and that 0 is what
            // setImageResource receives.
            viewModelSeasonResIdSafeUnbox = ViewDataBinding.safeUnbox(countLiveData != null ? countLiveData.getValue() : null);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.iconImage.setImageResource(viewModelSeasonResIdSafeUnbox);
        }
    }
}
