/*
 * Binds a plan detail layout in which the only live value is the insurance switch's checked state,
 * taken from the view model's return-office LiveData. A view model given through setVariable or
 * setViewModel is stored, marks bit 0x2 and requests a rebind. executeBindings then fetches the
 * LiveData, registers it as observed field 0 and sets the switch from its value. Later emissions
 * reach onFieldChange, which sets bit 0x1 through onChangeModelLiveData and leads to another pass,
 * so the switch follows the LiveData without the view model being set again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import net.brisavik.android.auth.BR;
import net.brisavik.android.rentacar.R;
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel;
import app.binding.CheckBoxBindingAdapter;

public class PlanDetailBinding8 extends PlanDetailBinding7 {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slots start at 2 because 0 is the root and 1 is the switch. The switch has no id entry
        // and is found through its binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.more_option_header, 2);
        sViewsWithIds.put(R.id.cancel_detail_label, 3);
        sViewsWithIds.put(R.id.cancel_detail_text, 4);
        sViewsWithIds.put(R.id.condition_detail_text, 5);
        sViewsWithIds.put(R.id.condition_detail_label, 6);
        sViewsWithIds.put(R.id.pick_up_label, 7);
        sViewsWithIds.put(R.id.pay_to_office_label, 8);
        sViewsWithIds.put(R.id.pre_payment_label, 9);
        sViewsWithIds.put(R.id.pay_to_office_text, 10);
        sViewsWithIds.put(R.id.more_option_insurance, 11);
        sViewsWithIds.put(R.id.insurance_checkBox_label, 12);
        sViewsWithIds.put(R.id.return_car_sub, 13);
        sViewsWithIds.put(R.id.opened_other_return_office, 14);
        sViewsWithIds.put(R.id.look_or_back_office_text, 15);
        sViewsWithIds.put(R.id.other_return_office_spinner, 16);
    }
    // views
    @NonNull
    public final ConstraintLayout rootLayout;
    // dirty flag
    public long mDirtyFlags = -1;

    public PlanDetailBinding8(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 covers slots 0 through 16.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    public PlanDetailBinding8(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field is reserved; index 0 is the LiveData registered in executeBindings.
        super(bindingComponent, root, 1
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.Spinner) bindings[15]
            , (android.widget.Switch) bindings[1]
            , (android.widget.TextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Only the switch carries an expression, so it is the only child whose binding tag is
        // cleared.
        this.insuranceSwitch.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x4 is set. The 0x7 masks in executeBindings include it, so the first
                // pass reads the LiveData and sets the switch.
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
        // The variable id is BR.planViewModel, not BR.viewModel. Other ids are reported as
        // unset.
        if (BR.planViewModel == variableId) {
            // A non-null object of another type throws ClassCastException here. Null is stored and
            // later leaves the switch unchecked.
            setViewModel((PlanDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Index 0 is the only registration, so the cast to a Boolean LiveData holds.
                return onChangeModelLiveData((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeModelLiveData(androidx.lifecycle.LiveData<java.lang.Boolean> ModelLiveData, int fieldId) {
        // LiveData reports changes as BR._all. Any other field id returns false and causes no
        // rebind.
        if (fieldId == BR._all) {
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
            // Copying and zeroing under the lock means a change that arrives mid-pass sets a fresh
            // bit and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LiveData modelLiveData = null;
        java.lang.Boolean modelLiveDataValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxModelLiveDataGetValue = false;
        PlanDetailViewModel viewModel = this.viewModel;
        if ((0x7L & dirtyFlags) != 0) {
                if (viewModel != null) {
                    // read viewModel.getReturnOfficeChanged()
                    modelLiveData = viewModel.getReturnOfficeChanged();
                }


                // With a null view model this passes null, which drops the observer left from an
                // earlier LiveData.
                updateLiveDataRegistration(0, modelLiveData);


                if (modelLiveData != null) {
                        // read ModelLiveData.getValue()
                        modelLiveDataValue = (java.lang.Boolean) modelLiveData.getValue();
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ModelLiveData.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxModelLiveDataGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelLiveDataValue);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            CheckBoxBindingAdapter.setChecked(this.insuranceSwitch, androidxDatabindingViewDataBindingSafeUnboxModelLiveDataGetValue);
        }
    }
    /* flag mapping
        flag 0 (0x1L): modelLiveData
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): invalidate all
    flag mapping end*/
    @Override
    public void setViewModel(@Nullable PlanDetailViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 sits inside the 0x7 mask, so the next pass re-reads and re-registers the
            // LiveData of the new model.
            mDirtyFlags |= 0x2L;
        }
        // Uses BR.planViewModel, the same id that setVariable accepts.
        notifyPropertyChanged(BR.planViewModel);
        super.requestRebind();
    }
}
