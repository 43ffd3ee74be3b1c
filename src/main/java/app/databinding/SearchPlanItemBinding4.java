/*
 * Binds one search result row. The plan's point rate goes to a label, and the view model supplies
 * the name text, office text, coupon date text and coupon visibility for the current result item.
 * Two buttons forward clicks to the view model. setResultItem marks bit 0x1 and setListViewModel
 * marks bit 0x2, each requesting a rebind; no observable fields are registered, so only these
 * setters and invalidateAll start a pass. executeBindings uses masks so that a view-model-only
 * change skips the point rate, and clicks arrive at onPositionClicked with position 1 or 2.
 */
package app.databinding;

import android.text.SpannableStringBuilder;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bindingadapter.ViewBindingAdapter;
import net.brisavik.android.auth.BR;
import app.listener2.PositionClickListener;
import net.brisavik.android.rentacar.R;
import net.brisavik.android.rentacar.domain.vo.Plan;
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem;
import text.TextProvider;
import viewmodel2.SearchViewModel;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class SearchPlanItemBinding4 extends SearchPlanResultBinding2 implements PositionClickListener.PositionClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slots 5 to 7 hold views without expressions, slots 1 to 4 hold the bound views found by
        // their binding tags, and slot 0 is the root, giving 8 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.termsOfUse, 5);
        sViewsWithIds.put(R.id.couponContainer, 6);
        sViewsWithIds.put(R.id.detailContainer, 7);
    }
    // views
    @NonNull
    public final ConstraintLayout rootLayout;
    // callbacks
    @Nullable
    public final View.OnClickListener mCallback1;
    @Nullable
    public final View.OnClickListener mCallback2;
    // dirty flag
    public long mDirtyFlags = -1;

    public SearchPlanItemBinding4(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public SearchPlanItemBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // With zero observed fields nothing here is watched for changes, so updates come only
        // through the setters.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (net.brisavik.android.rentacar.presentation.component.PointRateLabelView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.reserveButton.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.detailButton.setTag(null);
        this.pointRateLabel.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new PositionClickListener(this, 1);
        mCallback2 = new PositionClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x4 is set. Listeners are attached only when this bit is set, so they
                // are set on the first pass and after each later invalidateAll.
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
        // The view model is accepted under BR.viewModel and stored as listViewModel.
        if (BR.resultItem == variableId) {
            // Null is accepted; another type under this id throws ClassCastException.
            setResultItem((SearchPlanResultItem) variable);
        }
        else if (BR.viewModel == variableId) {
            setListViewModel((SearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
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
        SearchPlanResultItem resultItem = this.resultItem;
        int resultItemGetPlanGetPointRate = 0;
        Plan resultItemGetPlan = null;
        SearchViewModel listViewModel = this.listViewModel;
        TextProvider listViewModelGetVehicleNameLabel = null;
        TextProvider listViewModelGetRentalLabel = null;
        SpannableStringBuilder listViewModelGetDetailText = null;
        String listViewModelGetRentalLabelText = null;
        String listViewModelGetVehicleNameLabelText = null;
        boolean listViewModelHasCouponTextResultItem = false;
        if ((0x7L & dirtyFlags) != 0) {
            // The rate depends only on the item, so mask 0x5 covers the item and invalidate-all.
            // Example: after setListViewModel alone the flags are 0x2, 0x2 & 0x5 is 0, and the
            // rate is neither read nor written to the label.
            if ((dirtyFlags & 0x5L) != 0) {
                if (resultItem != null) {
                    // read resultItem.getPlan()
                    resultItemGetPlan = resultItem.getPlan();
                }
                // A null item or plan leaves the rate at 0, which is then written to the label.
                if (resultItemGetPlan != null) {
                    // read resultItem.getPlan().getPointRate()
                    resultItemGetPlanGetPointRate = resultItemGetPlan.getPointRate();
                }
            }
            // Each call receives resultItem even when it is null. With a null view model the texts
            // stay null and the coupon flag stays false.
            if (listViewModel != null) {
                // read listViewModel.hasCouponMessage(resultItem)
                listViewModelHasCouponTextResultItem = listViewModel.hasCouponMessage(resultItem);
                // read listViewModel.planNameText(resultItem)
                listViewModelGetVehicleNameLabel = listViewModel.planNameText(resultItem);
                // read listViewModel.officeText(resultItem)
                listViewModelGetRentalLabel = listViewModel.officeText(resultItem);
                // read listViewModel.buildCouponDateText(resultItem)
                listViewModelGetDetailText = listViewModel.buildCouponDateText(resultItem);
            }
            if (listViewModelGetVehicleNameLabel != null) {
                // The TextProvider is turned into a string with the root view's context.
                listViewModelGetVehicleNameLabelText = listViewModelGetVehicleNameLabel.getString(getRoot().getContext());
            }
            if (listViewModelGetRentalLabel != null) {
                listViewModelGetRentalLabelText = listViewModelGetRentalLabel.getString(getRoot().getContext());
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.detailButton.setOnClickListener(mCallback1);
            this.reserveButton.setOnClickListener(mCallback2);
        }
        // The texts and visibility depend on both the item and the view model, so any of the three
        // bits refreshes them.
        if ((dirtyFlags & 0x7L) != 0) {
            ViewBindingAdapter.setText(this.reserveButton, listViewModelGetRentalLabelText);
            ViewBindingAdapter.setVisible(this.reserveButton, listViewModelHasCouponTextResultItem);
            // The builder is passed as a CharSequence, so its spans reach the detail button.
            TextViewBindingAdapter.setText(this.detailButton, listViewModelGetDetailText);
            TextViewBindingAdapter.setText(this.nameText, listViewModelGetVehicleNameLabelText);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.pointRateLabel.setValue(resultItemGetPlanGetPointRate);
        }
    }
    // callback impls
    @Override
    public final void onPositionClicked(int sourcePosition, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listViewModel != null
        boolean listViewModelJavaLangObjectNull = false;
        // listViewModel
        SearchViewModel listViewModel = this.listViewModel;
        // resultItem
        SearchPlanResultItem resultItem = this.resultItem;



        // Fields are read into locals when the click happens, so the click uses the item and model
        // bound at that moment. With a null view model the click does nothing, while a null item
        // is still passed on.
        switch(sourcePosition) {
            case 1: {

                listViewModelJavaLangObjectNull = (listViewModel) != (null);
                if (listViewModelJavaLangObjectNull) {




                    listViewModel.onClickCoupon(resultItem);
                }
                break;
            }
            case 2: {

                listViewModelJavaLangObjectNull = (listViewModel) != (null);
                if (listViewModelJavaLangObjectNull) {




                    listViewModel.onClickReservation(resultItem);
                }
                break;
            }
        }
    }

    /* flag mapping
        flag 0 (0x1L): resultItem
        flag 1 (0x2L): listViewModel
        flag 2 (0x4L): invalidate all
    flag mapping end*/
    @Override
    public void setResultItem(@Nullable SearchPlanResultItem ResultItem) {
        this.resultItem = ResultItem;
        synchronized(this) {
            // Bit 0x1 makes the next pass refresh the point rate as well as the texts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.resultItem);
        super.requestRebind();
    }
    @Override
    public void setListViewModel(@Nullable SearchViewModel ListViewModel) {
        this.listViewModel = ListViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // The notification uses BR.viewModel, the same id that setVariable routes here.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
}
