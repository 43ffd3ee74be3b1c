/*
 * Binds a fragment layout that holds a Toolbar and an included binding, appBar, and feeds both
 * from one OfficeAccessViewModel. setViewModel marks a dirty bit and requests a rebind.
 * executeBindings then subscribes to the view model's enterpriseOffice LiveData, writes its value
 * to the toolbar title, hands the view model to appBar and runs appBar's own pending bindings.
 * Invalidation, pending-binding checks and the lifecycle owner are forwarded to appBar, so the
 * nested layout stays in step with this one.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import net.brisavik.android.auth.BR;
import net.brisavik.android.rentacar.presentation.vm.OfficeAccessViewModel;

public class OfficeAccessFragmentBinding extends OfficeAccessBinding3 {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three slots: 0 is the root ConstraintLayout, 1 is the toolbar, and 2 is the included
        // layout, which is attached under view 0.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0
            , new String[] {"jalan_rentacar_partial_office_access"}
            , new int[] {2}
            , new int[] {net.brisavik.android.rentacar.R.layout.jalan_rentacar_partial_office_access});
        sViewsWithIds = null;
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public OfficeAccessFragmentBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public OfficeAccessFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 2. Id 0 tracks appBar and id 1 tracks the enterpriseOffice
        // LiveData, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (OfficeAccessBindingBase) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        setContainedBinding(this.appBar);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is the full-refresh bit. Both masks tested in executeBindings (0xe and 0xc)
            // include it, so one pass rewrites the title and re-passes the view model to appBar.
            mDirtyFlags = 0x8L;
        }
        // appBar keeps its own dirty flags, so a full refresh only reaches its views if appBar is
        // invalidated separately.
        appBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in appBar counts as pending here, because executeBindings runs it through
        // executeBindingsOn.
        if (appBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // appBar gets the same owner, so any LiveData it observes follows the same lifecycle as
        // this binding.
        appBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, which tells the caller the variable does not belong to this
        // layout.
        if (BR.viewModel == variableId) {
            setViewModel((OfficeAccessViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable OfficeAccessViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 feeds both the appBar view model (mask 0xc) and the toolbar title (mask
            // 0xe), since a new view model also brings a different enterpriseOffice LiveData.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAppBar((OfficeAccessBindingBase) object, fieldId);
            case 1 :
                return onChangeViewModelEnterpriseOffice((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeAppBar(OfficeAccessBindingBase AppBar, int fieldId) {
        // Only a whole-object change (BR._all) from appBar is recorded. Other field ids return
        // false and leave the flags untouched.
        if (fieldId == BR._all) {
            synchronized(this) {
                // No mask in executeBindings tests bit 0x1. It only keeps hasPendingBindings true
                // until the next pass, and that pass calls executeBindingsOn(appBar) anyway.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelEnterpriseOffice(androidx.lifecycle.LiveData<java.lang.String> ViewModelEnterpriseOffice, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                // Mask 0xe covers bit 0x2 but mask 0xc does not. So a new enterpriseOffice value
                // updates the toolbar title without re-passing the view model to appBar.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared together under the lock. A change that arrives during this
        // pass therefore sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OfficeAccessViewModel viewModel = this.viewModel;

        java.lang.String viewModelGetEnterpriseOffice = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelGetEnterpriseOffice2 = null;
        // Example: after only setViewModel, the flags are 0x4. 0x4 & 0xe is non-zero, so the
        // LiveData is re-read. 0x4 & 0xc is also non-zero, so appBar gets the view model too.
        if ((dirtyFlags & 0xeL) != 0) {



                if (viewModel != null) {
                    // read viewModel.enterpriseOffice
                    viewModelGetEnterpriseOffice2 = viewModel.getEnterpriseOffice();
                }
                // Moves the observer for local field 1 onto the LiveData just read, or onto none
                // when the view model is null, so later emissions reach
                // onChangeViewModelEnterpriseOffice.
                updateLiveDataRegistration(1, viewModelGetEnterpriseOffice2);


                // read viewModel.enterpriseOffice.getValue()
                viewModelGetEnterpriseOffice = (viewModelGetEnterpriseOffice2 != null) ? viewModelGetEnterpriseOffice2.getValue() : null;
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.appBar.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.toolbar.setTitle(viewModelGetEnterpriseOffice);
        }
        // appBar's own pending bindings run on every pass, whatever bits were set here.
        executeBindingsOn(appBar);
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appBar
        flag 1 (0x2L): viewModel.enterpriseOffice
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
