/*
 * Binds one search-result plan row to a SearchPlanResultItem and a SearchViewModel. setItem and
 * setViewModel set dirty bits and request a rebind. executeBindings asks the view model for texts
 * and visibility flags for the current item, resolves each TextProvider to a String with the root
 * view's Context, and writes them to the row's views; the point-rate label depends only on the
 * item. Two click listeners are created once in the constructor and attached on the initial pass,
 * and both lead back to onPositionClicked, which reads mItem and mViewModel at click time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.R;

public class PlanResultItemBinding2 extends PlanResultItemBinding implements app.listener2.PositionClickListener.PositionClickCallback {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  public static final SparseIntArray viewIds = new SparseIntArray();

  static {
    // Only unbound views get id entries (6 to 8); bound views 1 to 5 are found by their binding
    // tags, which the constructor then clears.
    viewIds.put(R.id.plan_name_text, 6);
    viewIds.put(R.id.plan_content_layout, 7);
    viewIds.put(R.id.item_divider, 8);
  }

  @NonNull
  public final ConstraintLayout rootLayout;

  @Nullable
  public final View.OnClickListener detailClickListener;

  @Nullable
  public final View.OnClickListener reserveClickListener;

  // bit 0: item, bit 1: viewModel, bit 2: initial binding
  public long dirtyFlags = -1L;

  public PlanResultItemBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Nine slots: the root at 0, five tagged views and three id views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewIds));
  }

  public PlanResultItemBinding2(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Local field count 0: the row observes no LiveData or observable fields and is rebound only
    // through the two setters.
    super(bindingComponent, root, 0, (android.view.View) bindings[8], (android.widget.TextView) bindings[4], (com.google.android.material.button.MaterialButton) bindings[5], (androidx.constraintlayout.widget.ConstraintLayout) bindings[7], (com.google.android.material.button.MaterialButton) bindings[3], (android.widget.TextView) bindings[6], (net.brisavik.android.rentacar.presentation.component.PointRateLabelView) bindings[1], (android.widget.TextView) bindings[2]);
    this.priceText.setTag(null);
    this.detailButton.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.actionButton.setTag(null);
    this.pointRateLabel.setTag(null);
    this.footerText.setTag(null);
    setRootTag(root);
    // The numbers 1 and 2 are the values onPositionClicked dispatches on; changing one requires
    // changing the other.
    this.detailClickListener = new app.listener2.PositionClickListener(this, 1);
    this.reserveClickListener = new app.listener2.PositionClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 2 marks the initial pass; assigning instead of ORing drops the item and view-model
        // bits, but 0x4 already falls inside every mask used in executeBindings.
        dirtyFlags = 0x4L;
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
    // Any id other than item or viewModel returns false.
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
    this.mItem = Item;
    synchronized(this) {
      // Bit 0 reaches both the text block (0x7) and the point-rate block (0x5).
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(net.brisavik.android.auth.BR.item);
    super.requestRebind();
  }

  @Override
  public void setViewModel(@Nullable viewmodel2.SearchViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      // Bit 1 is in 0x7 but not 0x5, so a new view model refreshes texts and visibility but leaves
      // the point-rate label untouched.
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(net.brisavik.android.auth.BR.viewModel);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed fields are registered, so every change arrives through setItem or setViewModel.
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the flags under the lock, so a setter called during the pass sets bits for
    // the next pass.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem item = this.mItem;
    viewmodel2.SearchViewModel viewModel = this.mViewModel;
    java.lang.String textViewSetTextAndVisibilityViewModelCouponDateLabelConvertLabelCouponDateString = null;

    int itemPlanPointRate = 0;
    java.lang.String viewModelGetVehicleNameLabelConvertLabelVehicleNameString = null;
    java.lang.String viewModelGetRentalLabelConvertLabelRentalString = null;
    text.TextProvider viewModelGetVehicleNameLabelValue = null;
    boolean viewModelHasDetailUrl = false;
    text.TextProvider viewModelGetRentalLabelValue = null;
    boolean viewModelHasCouponText = false;
    text.TextProvider viewModelGetCouponDateLabelValue = null;
    net.brisavik.android.rentacar.domain.vo.Plan itemPlan = null;

    if ((dirtyFlags & 0x7L) != 0) {
        // Example: after setViewModel alone the flags are 0x2, and 0x2 & 0x5 is 0, so the plan is
        // not read. The write below is skipped for the same mask, so the default 0 is never
        // applied.
        if ((dirtyFlags & 0x5L) != 0) {
            if (item != null) {
                // read item.plan
                itemPlan = item.getPlan();
            }
            // A null item or null plan leaves the rate at 0, which is then written to the label.
            if (itemPlan != null) {
                // read item.plan.pointRate
                itemPlanPointRate = itemPlan.getPointRate();
            }
        }
        // These run on any dirty bit and receive the item even when it is null; with no view model
        // the texts stay null and both flags stay false.
        if (viewModel != null) {
            viewModelHasCouponText = viewModel.hasCouponMessage(item);
            viewModelHasDetailUrl = viewModel.hasDate(item);
            viewModelGetVehicleNameLabelValue = viewModel.planNameText(item);
            viewModelGetCouponDateLabelValue = viewModel.couponDateText(item);
            viewModelGetRentalLabelValue = viewModel.officeText(item);
        }

        // Each TextProvider is turned into a String with the root view's Context; a null provider
        // leaves a null String.
        if (viewModelGetVehicleNameLabelValue != null) {
            viewModelGetVehicleNameLabelConvertLabelVehicleNameString = viewModelGetVehicleNameLabelValue.getString(getRoot().getContext());
        }
        if (viewModelGetCouponDateLabelValue != null) {
            textViewSetTextAndVisibilityViewModelCouponDateLabelConvertLabelCouponDateString = viewModelGetCouponDateLabelValue.getString(getRoot().getContext());
        }
        if (viewModelGetRentalLabelValue != null) {
            viewModelGetRentalLabelConvertLabelRentalString = viewModelGetRentalLabelValue.getString(getRoot().getContext());
        }
    }
    if ((dirtyFlags & 0x7L) != 0) {
      // priceText shows officeText and follows hasCouponMessage; detailButton shows couponDateText
      // and follows hasDate; footerText shows planNameText.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceText, viewModelGetRentalLabelConvertLabelRentalString);
      bindingadapter.ViewBindingAdapter.setVisible(this.priceText, viewModelHasCouponText);
      bindingadapter.ViewBindingAdapter.setButtonText(this.detailButton, textViewSetTextAndVisibilityViewModelCouponDateLabelConvertLabelCouponDateString);
      bindingadapter.ViewBindingAdapter.setVisible(this.detailButton, viewModelHasDetailUrl);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerText, viewModelGetVehicleNameLabelConvertLabelVehicleNameString);
    }
    // Only the initial pass attaches the listeners; they are final fields, so later passes have
    // nothing to change.
    if ((dirtyFlags & 0x4L) != 0) {
      // detailButton gets the id 1 listener, which calls onClickCoupon; actionButton gets id 2,
      // which calls onClickItem.
      this.detailButton.setOnClickListener(this.detailClickListener);
      this.actionButton.setOnClickListener(this.reserveClickListener);
    }
    // Runs for an item change or the initial pass, the same mask under which itemPlanPointRate was
    // computed.
    if ((dirtyFlags & 0x5L) != 0) {
      this.pointRateLabel.setValue(itemPlanPointRate);
    }
  }

  @Override
  public final void onPositionClicked(int position, View v) {
    // The fields are read at click time, so the click uses the item and view model set last. A
    // null view model ignores the click, a null item is passed on as is, and other positions do
    // nothing.
    if (position == 1) {
      net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem item = this.mItem;
      viewmodel2.SearchViewModel viewModel = this.mViewModel;
      if (viewModel != null) {
        viewModel.onClickCoupon(item);
      }
    }
    else if (position == 2) {
      // The same snapshot-and-check as position 1, calling onClickItem instead.
      net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem item = this.mItem;
      viewmodel2.SearchViewModel viewModel = this.mViewModel;
      if (viewModel != null) {
        viewModel.onClickItem(item);
      }
    }
  }
}
