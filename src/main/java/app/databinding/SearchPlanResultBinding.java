/*
 * Binds a search result card for a rental plan from two variables, a result item and a search view
 * model, and forwards taps on the rental container to the view model. Setters and setVariable
 * store a variable, mark its bit in mDirtyFlags and request a rebind. executeBindings takes and
 * clears the bits under the object's monitor and refreshes only the groups those bits affect.
 * Texts and image URLs read straight from the item depend on the item alone. The labels,
 * visibility flags and price come from view model methods that are given the item, and are
 * resolved with the root view's context.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.auth.BR;
import app.listener2.PositionClickListener;
import net.brisavik.android.rentacar.R;
import net.brisavik.android.rentacar.domain.vo.Car;
import net.brisavik.android.rentacar.domain.vo.Enterprise;
import net.brisavik.android.rentacar.domain.vo.Plan;
import net.brisavik.android.rentacar.domain.vo.PlanId;
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem;
import net.brisavik.android.rentacar.domain.vo.SearchedOffice;
import net.brisavik.android.rentacar.presentation.component.WebImageView;
import text.TextProvider;
import androidx.databinding.adapters.TextViewBindingAdapter;
import bindingadapter.ViewBindingAdapter;
import viewmodel2.SearchViewModel;

public class SearchPlanResultBinding extends SearchPlanItemBinding2 implements PositionClickListener.PositionClickCallback {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Views looked up by id rather than by binding tag; each id names its slot in the 25-entry
    // bindings array, after slots 0 to 16.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.carBackground, 17);
    sViewsWithIds.put(R.id.card, 18);
    sViewsWithIds.put(R.id.container0, 19);
    sViewsWithIds.put(R.id.container1, 20);
    sViewsWithIds.put(R.id.enterpriseButton, 21);
    sViewsWithIds.put(R.id.infoBarrier, 22);
    sViewsWithIds.put(R.id.infoDivider, 23);
    sViewsWithIds.put(R.id.l_layout, 24);
  }


  /**
   * Bits are 0x1 for a set result item, 0x2 for a set view model and 0x4 for a full invalidation,
   * which also attaches the click listener. The field starts with all bits set, then invalidateAll
   * sets 4.
   */
  public long mDirtyFlags = -1L;

  @NonNull
  public final ConstraintLayout mboundView0;

  /**
   * Created once in the constructor with this binding as callback and the number 1; it is attached
   * to the rental container only on a full invalidation.
   */
  @Nullable
  public final View.OnClickListener mcallback10;

  public SearchPlanResultBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has 25 slots: the root at 0, the views marked for binding at 1 to 16 and the
    // id-mapped views at 17 to 24.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
  }

  public SearchPlanResultBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
              , (android.widget.TextView) bindings[16]
              , (android.view.View) bindings[17]
              , (net.brisavik.android.rentacar.presentation.component.CarTextLabelView) bindings[8]
              , (net.brisavik.android.rentacar.presentation.component.WebImageView) bindings[2]
              , (android.widget.TextView) bindings[11]
              , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
              , (android.widget.TextView) bindings[10]
              , (net.brisavik.android.rentacar.presentation.component.CarTextLabelView) bindings[9]
              , (android.view.View) bindings[24]
              , (androidx.constraintlayout.widget.Group) bindings[15]
              , (net.brisavik.android.rentacar.presentation.component.RentacarTextView) bindings[14]
              , (android.view.View) bindings[18]
              , (net.brisavik.android.rentacar.presentation.component.WebImageView) bindings[3]
              , (androidx.constraintlayout.widget.Barrier) bindings[22]
              , (android.widget.ImageView) bindings[23]
              , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
              , (android.widget.TextView) bindings[13]
              , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
              , (android.widget.TextView) bindings[1]
              , (android.widget.ImageView) bindings[19]
              , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
              , (android.widget.TextView) bindings[5]
              , (net.brisavik.android.rentacar.presentation.component.CarTextLabelView) bindings[7]
              , (net.brisavik.android.rentacar.presentation.component.CarTextLabelView) bindings[6]
    );
    // Clears the tags on the root and on each view that receives a bound value, so they no longer
    // carry the markers used to find them during mapping.
    this.descriptionText.setTag(null);
    this.leftLabel.setTag(null);
    this.carImage.setTag(null);
    this.titleText.setTag(null);
    this.subText.setTag(null);
    this.rightLabel.setTag(null);
    this.pointContainer.setTag(null);
    this.pointText.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.rentalContainer.setTag(null);
    this.supplierImage.setTag(null);
    this.priceText.setTag(null);
    this.rentalText.setTag(null);
    this.labelGroup.setTag(null);
    this.couponText.setTag(null);
    this.ratingLabel.setTag(null);
    this.reviewLabel.setTag(null);
    setRootTag(root);

    // Assigned before invalidateAll, so the listener exists by the time the 0x4 rebind attaches
    // it.
    mcallback10 = new PositionClickListener(this, 1);
    invalidateAll();
  }

  /**
   * Invalidates all binding expressions and requests a new rebind to refresh UI.
   */
  @Override
  public void invalidateAll() {

    synchronized(this) {
      mDirtyFlags = 4L;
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
    // Only BR.item and BR.viewModel are accepted, and BR.item takes a SearchPlanResultItem here.
    // Any other id returns false without storing.
    if (BR.item == variableId) {
      setSearchPlanItem((SearchPlanResultItem) variable);
    }
    else if (BR.viewModel == variableId) {
      setViewModel((SearchViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setSearchPlanItem(@Nullable net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem SearchPlanItem) {
    this.mSearchPlanItem = SearchPlanItem;
    // Sets only bit 0x1, so the next rebind refreshes the item-derived values and the view model
    // labels but leaves the click listener alone.
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  public void setViewModel(@Nullable SearchViewModel viewModel) {
    this.mViewModel = viewModel;
    // Sets only bit 0x2, so the next rebind recomputes the view model labels but skips the 0x5
    // item block. Images and item texts keep their current values.
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }


  @Override
  public void executeBindings() {
    // Copies and zeroes the flags under the monitor, so a setter running during this method leaves
    // its bit for the following rebind instead of losing it.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem searchPlanItem = mSearchPlanItem;
    SearchViewModel viewModel = mViewModel;
    String searchPlanItemOfficeAccess = null;
    String searchPlanItemCarThumbUrl = null;
    String searchPlanItemCarModelName = null;
    String searchPlanItemCarSizeAndGenres = null;
    String searchPlanItemEnterpriseImageUrl = null;
    String searchPlanItemPlanIdName = null;
    String viewModelPriceRangeLabel = null;
    String viewModelAddressLabel = null;
    boolean viewModelHasPrice = false;
    String viewModelStatusLabel = null;
    boolean viewModelIsHighlyRated = false;
    String viewModelReviewCountLabel = null;
    String viewModelAreaLabel = null;
    String viewModelPriceLabel = null;
    String viewModelDistanceLabel = null;
    // Zero until the 0x5 branch assigns the placeholder drawables; only the image calls guarded by
    // that same mask use them.
    int carImagePlaceholder = 0;
    int enterpriseImagePlaceholder = 0;

    if ((dirtyFlags & 0x7L) != 0) {

        // Item-only values are read when the item changed or on a full invalidation. A null item,
        // or a null car, office, plan, enterprise or plan id within it, leaves the matching values
        // null.
        if ((dirtyFlags & 0x5L) != 0) {
          Car searchPlanItemCar = null;
          SearchedOffice searchPlanItemOffice = null;
          Plan searchPlanItemPlan = null;
          Enterprise searchPlanItemEnterprise = null;
          if (searchPlanItem != null) {
            searchPlanItemCar = searchPlanItem.getCar();
            searchPlanItemOffice = searchPlanItem.getRentOffice();
            searchPlanItemPlan = searchPlanItem.getPlan();
            searchPlanItemEnterprise = searchPlanItem.getEnterprise();
          }
          if (searchPlanItemCar != null) {
            searchPlanItemCarModelName = searchPlanItemCar.getModelName();
            searchPlanItemCarSizeAndGenres = searchPlanItemCar.formatSizeAndGenres(getRoot().getContext());
            searchPlanItemCarThumbUrl = searchPlanItemCar.getImageUrl();
          }
          if (searchPlanItemOffice != null) {
            searchPlanItemOfficeAccess = searchPlanItemOffice.getAccess();
          }
          // The plan id name is reached through two nullable steps: the plan, then its id.
          PlanId searchPlanItemPlanId = (searchPlanItemPlan != null) ? searchPlanItemPlan.getId() : null;
          searchPlanItemEnterpriseImageUrl = (searchPlanItemEnterprise != null) ? searchPlanItemEnterprise.getImageUrl() : null;
          searchPlanItemPlanIdName = (searchPlanItemPlanId != null) ? searchPlanItemPlanId.getName() : null;
        }

        TextProvider viewModelGetPriceRangeLabel = null;
        TextProvider viewModelGetAddressLabel = null;
        TextProvider viewModelGetStatusLabel = null;
        TextProvider viewModelGetReviewCountLabel = null;
        TextProvider viewModelGetAreaLabel = null;
        TextProvider viewModelGetPriceLabel = null;
        TextProvider viewModelGetDistanceLabel = null;
        // These calls depend on both the view model and the item, so they rerun on any of the
        // three bits. With a null view model every label stays null and both booleans stay false.
        // The item passed may itself be null.
        if (viewModel != null) {
          viewModelGetPriceRangeLabel = viewModel.modeText(searchPlanItem);
          viewModelGetAddressLabel = viewModel.seatingText(searchPlanItem);
          // The point container's visibility comes from hasDistance, stored in viewModelHasPrice.
          viewModelHasPrice = viewModel.hasDistance(searchPlanItem);
          viewModelGetStatusLabel = viewModel.equipmentText(searchPlanItem);
          viewModelIsHighlyRated = viewModel.isHighlyRated(searchPlanItem);
          viewModelGetReviewCountLabel = viewModel.reviewCountText(searchPlanItem);
          viewModelGetAreaLabel = viewModel.categoryText(searchPlanItem);
          viewModelGetPriceLabel = viewModel.priceText(searchPlanItem);
          viewModelGetDistanceLabel = viewModel.distanceText(searchPlanItem);
        }

        // Each provider is resolved to a string with the root view's context; a null provider
        // gives null text.
        viewModelPriceRangeLabel = (viewModelGetPriceRangeLabel) != null ? viewModelGetPriceRangeLabel.resolve(getRoot().getContext()) : null;
        viewModelAddressLabel = (viewModelGetAddressLabel) != null ? viewModelGetAddressLabel.resolve(getRoot().getContext()) : null;
        viewModelStatusLabel = (viewModelGetStatusLabel) != null ? viewModelGetStatusLabel.resolve(getRoot().getContext()) : null;
        viewModelReviewCountLabel = (viewModelGetReviewCountLabel) != null ? viewModelGetReviewCountLabel.resolve(getRoot().getContext()) : null;
        viewModelAreaLabel = (viewModelGetAreaLabel) != null ? viewModelGetAreaLabel.resolve(getRoot().getContext()) : null;
        viewModelPriceLabel = (viewModelGetPriceLabel) != null ? viewModelGetPriceLabel.resolve(getRoot().getContext()) : null;
        viewModelDistanceLabel = (viewModelGetDistanceLabel) != null ? viewModelGetDistanceLabel.resolve(getRoot().getContext()) : null;
    }
    // Worked case: after setViewModel alone the flags are 0x2. Then 0x2 & 0x5 is 0, so this block
    // and the image calls below are skipped, while 0x2 & 0x7 is non-zero, so the labels below are
    // rewritten.
    if ((dirtyFlags & 0x5L) != 0) {
        carImagePlaceholder = R.drawable.bg_stub_rentacar_1;
        enterpriseImagePlaceholder = R.drawable.bg_stub_rentacar_2;
    }
    if ((dirtyFlags & 0x5L) != 0) {
      TextViewBindingAdapter.setText(this.descriptionText, searchPlanItemOfficeAccess);
      // Hands the URL and the placeholder drawable to the web image view's binding adapter; a null
      // URL is passed on as it is.
      WebImageView.BindingAdapters.bindImageUrl(this.carImage, searchPlanItemCarThumbUrl, carImagePlaceholder);
      TextViewBindingAdapter.setText(this.titleText, searchPlanItemCarModelName);
      TextViewBindingAdapter.setText(this.subText, searchPlanItemCarSizeAndGenres);
      WebImageView.BindingAdapters.bindImageUrl(this.supplierImage, searchPlanItemEnterpriseImageUrl, enterpriseImagePlaceholder);
      TextViewBindingAdapter.setText(this.rentalText, searchPlanItemPlanIdName);
    }
    if ((dirtyFlags & 0x7L) != 0) {
      // leftLabel, rightLabel, ratingLabel and reviewLabel get their text through their own
      // setText; the other text views go through TextViewBindingAdapter.
      this.leftLabel.setText(viewModelAddressLabel);
      this.rightLabel.setText(viewModelStatusLabel);
      // Visibility of the point container and the label group follows the two booleans through
      // ViewBindingAdapter.setVisible.
      ViewBindingAdapter.setVisible(this.pointContainer, viewModelHasPrice);
      TextViewBindingAdapter.setText(this.pointText, viewModelDistanceLabel);
      TextViewBindingAdapter.setText(this.priceText, viewModelPriceLabel);
      ViewBindingAdapter.setVisible(this.labelGroup, viewModelIsHighlyRated);
      TextViewBindingAdapter.setText(this.couponText, viewModelReviewCountLabel);
      this.ratingLabel.setText(viewModelAreaLabel);
      this.reviewLabel.setText(viewModelPriceRangeLabel);
    }
    // Only a full invalidation reaches this, and the listener field is final, so a later
    // invalidateAll attaches the same instance again.
    if ((dirtyFlags & 0x4L) != 0) {
      this.rentalContainer.setOnClickListener(mcallback10);
    }
  }

  @Override
  public final void onPositionClicked(int position, android.view.View callbackArg_0) {
    // Reads the variables at click time, so a tap uses whatever item and view model are bound
    // then. The position argument and the clicked view are not used.
    net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem searchPlanItem = mSearchPlanItem;
    SearchViewModel viewModel = mViewModel;
    boolean viewModelJavaLangObjectNull = false;

    // With no view model bound the tap is ignored; the item may still be null and is passed on as
    // it is.
    viewModelJavaLangObjectNull = (viewModel) != (null);
    if (viewModelJavaLangObjectNull) {
      viewModel.onClickItem(searchPlanItem);
    }
  }
}
