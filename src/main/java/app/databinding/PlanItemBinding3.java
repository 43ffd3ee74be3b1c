/*
 * Binds one plan result row. It holds an item and a view model, turns them into a button's text
 * and visibility, a text string and a point-rate value, and sends two button clicks back to the
 * view model. setItem sets dirty bit 0x1, setViewModel sets 0x2, and invalidateAll sets 0x4, which
 * is also the only bit that attaches the click listeners. Each setter stores its value, sets its
 * bit and schedules a rebind. executeBindings copies and clears the bits under the lock, then
 * recomputes only the outputs those bits affect. Both listeners call onPositionClicked with id 1
 * or 2, which reads the current fields at click time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class PlanItemBinding3  extends SearchPlanResultItemBinding3 implements app.listener2.PositionClickListener.PositionClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 4 are missing here; they hold the bound views whose tags the constructor
        // clears, and slot 0 holds the root, so the listed ids start at 5.
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.planLabel, 5);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.planContent, 6);
        sViewsWithIds.put(net.brisavik.android.rentacar.R.id.planDivider, 7);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Calls back into onPositionClicked with id 1, which calls onClickReservation; it is attached
     * to secondaryButton.
     */
    @Nullable
    public final android.view.View.OnClickListener addClickListener;
    /**
     * Calls back into onPositionClicked with id 2, which calls onClickCoupon; it is attached to
     * button.
     */
    @Nullable
    public final android.view.View.OnClickListener removeClickListener;

    public PlanItemBinding3(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root, four bound views and three listed ids, with 7 the highest index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, sViewsWithIds));
    }
    public PlanItemBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base constructor's parameter order, not slot order, so the slots
        // arrive as 7, 4, 6, 3, 5, 1, 2.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (net.brisavik.android.rentacar.presentation.component.PointRateLabelView) bindings[1]
            , (android.widget.TextView) bindings[2]
        );
        // Clears the tags on the root and on each bound view once lookup is done, before the root
        // tag is set.
        this.button.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.secondaryButton.setTag(null);
        this.pointRateLabel.setTag(null);
        this.priceText.setTag(null);
        setRootTag(root);
        // listeners
        this.addClickListener = new app.listener2.PositionClickListener(this, 1);
        this.removeClickListener = new app.listener2.PositionClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 on its own still refreshes every output, since both the 0x7 and the 0x5
                // masks in executeBindings include it.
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
        // An unknown id returns false to the caller. A known id with an object of the wrong type
        // fails at the cast with ClassCastException.
        if (net.brisavik.android.auth.BR.item == variableId) {
            setItem((net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem) variable);
        }
        else if (net.brisavik.android.auth.BR.viewModel == variableId) {
            setViewModel((viewmodel2.SearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem Item) {
        // The field is stored before the bit is set and the rebind is requested, because
        // executeBindings reads this.item, not the argument.
        this.item = Item;
        synchronized(this) {
            // OR keeps bits that other setters set earlier but that no pass has consumed yet.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net.brisavik.android.auth.BR.item);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable viewmodel2.SearchViewModel ViewModel) {
        // Same order as setItem: store, set bit 0x2, notify, then request a rebind.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(net.brisavik.android.auth.BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        // Copies and then zeroes the bits inside one lock, so a setter that runs during this pass
        // sets fresh bits and gets a later pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies keep the values fixed for the whole pass, even if a setter runs meanwhile.
        net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem item = this.item;
        viewmodel2.SearchViewModel viewModel = this.viewModel;
        text.TextProvider rentalLabelViewModelGetRentalLabelItemGetCarNameLabelString = null;
        // Stays 0 when item or its plan is null.
        int itemPlanGetPointRate = 0;
        java.lang.String rentalLabelViewModelGetRentalLabelItemGetCarNameLabelRootGetContextString = null;
        // Stays false, and the strings below stay null, when viewModel is null.
        boolean rentalLabelViewModelGetRentalLabelItemGetCarNameLabelViewmodelGetAdditionalNightFeeLabelInt1 = false;
        text.TextProvider viewModelGetRentalLabelItemGetCarNameLabelViewmodelGetAdditionalNightFee = null;
        java.lang.String viewModelGetRentalLabelItemRootGetContextString = null;

        // Any of the three bits means the view-model-based values are recomputed.
        if ((dirtyFlags & 0x7L) != 0) {



                // The point rate depends only on item: 0x1 or 0x4 reach this branch, but a
                // view-model-only change skips it, since 0x2 & 0x5 = 0.
                if ((dirtyFlags & 0x5L) != 0) {
                        net.brisavik.android.rentacar.domain.vo.Plan itemPlan = null;
                        if (item != null) {
                            // read item.getPlan()
                            itemPlan = item.getPlan();
                        }
                        if (itemPlan != null) {
                            // read item.getPlan().getPointRate()
                            itemPlanGetPointRate = itemPlan.getPointRate();
                        }
                }


                // Needs only a non-null viewModel; item goes in as it is and may be null.
                if (viewModel != null) {
                    // read viewModel.hasCouponMessage(item)
                    rentalLabelViewModelGetRentalLabelItemGetCarNameLabelViewmodelGetAdditionalNightFeeLabelInt1 = viewModel.hasCouponMessage(item);
                    // read viewModel.planNameText(item)
                    rentalLabelViewModelGetRentalLabelItemGetCarNameLabelString = viewModel.planNameText(item);
                    // read viewModel.couponMessageText(item)
                    viewModelGetRentalLabelItemGetCarNameLabelViewmodelGetAdditionalNightFee = viewModel.couponMessageText(item);
                }


                // Each TextProvider is turned into a String with the root view's context; a null
                // provider leaves a null string.
                if (rentalLabelViewModelGetRentalLabelItemGetCarNameLabelString != null) {
                    // read viewModel.planNameText(item).getString(getRoot().getContext())
                    rentalLabelViewModelGetRentalLabelItemGetCarNameLabelRootGetContextString = rentalLabelViewModelGetRentalLabelItemGetCarNameLabelString.getString(getRoot().getContext());
                }
                if (viewModelGetRentalLabelItemGetCarNameLabelViewmodelGetAdditionalNightFee != null) {
                    // read viewModel.couponMessageText(item).getString(getRoot().getContext())
                    viewModelGetRentalLabelItemRootGetContextString = viewModelGetRentalLabelItemGetCarNameLabelViewmodelGetAdditionalNightFee.getString(getRoot().getContext());
                }
        }
        // Only a full invalidate attaches listeners, so a pass for item or view model alone (0x1,
        // 0x2 or 0x3) leaves them as they are.
        if ((dirtyFlags & 0x4L) != 0) {

            // button goes to id 2 and onClickCoupon; secondaryButton goes to id 1 and
            // onClickReservation.
            this.button.setOnClickListener(removeClickListener);
            this.secondaryButton.setOnClickListener(addClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // button shows the coupon message text, and its visibility follows hasCouponMessage.
            bindingadapter.ViewBindingAdapter.bindText(this.button, viewModelGetRentalLabelItemRootGetContextString);
            bindingadapter.ViewBindingAdapter.bindVisible(this.button, rentalLabelViewModelGetRentalLabelItemGetCarNameLabelViewmodelGetAdditionalNightFeeLabelInt1);
            // priceText receives the resolved plan name text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceText, rentalLabelViewModelGetRentalLabelItemGetCarNameLabelRootGetContextString);
        }
        // Uses the same 0x5 gate as the read above, so a view-model-only pass does not overwrite
        // the label with the default 0.
        if ((dirtyFlags & 0x5L) != 0) {

            this.pointRateLabel.setValue(itemPlanGetPointRate);
        }
    }
    // callback impls
    @Override
    public final void onPositionClicked(int Callback_ParamId, android.view.View Callback_ViewComponent) {
        // The id is the one given to each PositionClickListener in the constructor; any other id
        // does nothing.
        switch(Callback_ParamId) {
            case 1: {
                // viewModel
                viewmodel2.SearchViewModel viewModel = this.viewModel;
                // item
                net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem item = this.item;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                // A click is dropped while no view model is set; item is passed even when it is
                // null.
                if (viewModelJavaLangObjectNull) {




                    viewModel.onClickReservation(item);
                }
                break;
            }
            case 2: {
                // viewModel
                viewmodel2.SearchViewModel viewModel = this.viewModel;
                // item
                net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem item = this.item;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onClickCoupon(item);
                }
                break;
            }
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
