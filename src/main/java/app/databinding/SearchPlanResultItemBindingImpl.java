/*
 * Binds one search-result row to a SearchPlanResultItem and a SearchViewModel. The item supplies
 * car, office, plan and enterprise data that are shown directly, and the view model turns the same
 * item into text labels and two visibility flags. Dirty bits are 1 for the item, 2 for the view
 * model and 4 for a full rebind set by invalidateAll. executeBindings picks which groups of views
 * to update from these bits. Clicks on the price container reach onPositionClicked through a
 * PositionClickListener, and it hands the current item to the view model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.auth.BR;
import app.listener2.PositionClickListener;
import bindingadapter.ViewBindingAdapter;
import net.brisavik.android.rentacar.R;
import net.brisavik.android.rentacar.domain.vo.Car;
import net.brisavik.android.rentacar.domain.vo.Enterprise;
import net.brisavik.android.rentacar.domain.vo.Plan;
import net.brisavik.android.rentacar.domain.vo.PlanId;
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem;
import net.brisavik.android.rentacar.domain.vo.SearchedOffice;
import net.brisavik.android.rentacar.presentation.component.CarTextLabelView;
import net.brisavik.android.rentacar.presentation.component.RentacarTextView;
import net.brisavik.android.rentacar.presentation.component.WebImageView;
import text.TextProvider;
import viewmodel2.SearchViewModel;

public class SearchPlanResultItemBindingImpl extends SearchPlanItemBinding implements PositionClickListener.PositionClickCallback {

    @Nullable
    public static final IncludedLayouts sIncludes = null;

    /**
     * Ids of views with no expression, mapped to slots 17 to 25 of the 26-slot bindings array;
     * slot 0 is the root and slots 1 to 16 are bound views found by their tags.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.separator_view, 17);
        sViewsWithIds.put(R.id.spacer_view, 18);
        sViewsWithIds.put(R.id.arrow_image, 19);
        sViewsWithIds.put(R.id.plan_layout, 20);
        sViewsWithIds.put(R.id.icon_image, 21);
        sViewsWithIds.put(R.id.content_barrier, 22);
        sViewsWithIds.put(R.id.badge_image, 23);
        sViewsWithIds.put(R.id.bottom_view, 24);
        sViewsWithIds.put(R.id.chevron_image, 25);
    }

    @Nullable
    public final View.OnClickListener clickListener;

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Starts at -1; the constructor's invalidateAll replaces it with 4, so the first pass binds
     * everything.
     */
    public long dirtyFlags = -1L;

    public SearchPlanResultItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26,
                sIncludes, sViewsWithIds));
    }

    public SearchPlanResultItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's order, not slot order; each cast must
        // match the view type at that slot in the layout.
        super(bindingComponent, root, 0, (TextView) bindings[16], (ImageView) bindings[25],
                (View) bindings[17], (CarTextLabelView) bindings[8],
                (WebImageView) bindings[2], (TextView) bindings[11], (AppCompatImageView) bindings[21],
                (TextView) bindings[10], (CarTextLabelView) bindings[9], (View) bindings[24],
                (Group) bindings[15], (RentacarTextView) bindings[14], (View) bindings[18],
                (WebImageView) bindings[3], (Barrier) bindings[22], (ImageView) bindings[23],
                (ConstraintLayout) bindings[12], (TextView) bindings[13], (ConstraintLayout) bindings[20],
                (TextView) bindings[1], (ImageView) bindings[19], (ConstraintLayout) bindings[4],
                (TextView) bindings[5], (CarTextLabelView) bindings[7], (CarTextLabelView) bindings[6]);

        // Each bound view's tag is cleared once the view has been located through it.
        vehicleNameText.setTag(null);

        passengerLabel.setTag(null);

        companyLogo.setTag(null);

        capacityText.setTag(null);

        priceText.setTag(null);

        insuranceLabel.setTag(null);

        infoGroup.setTag(null);

        ratingBadge.setTag(null);

        bannerImage.setTag(null);

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);

        priceContainer.setTag(null);

        priceCaption.setTag(null);

        detailText.setTag(null);

        extrasContainer.setTag(null);

        extrasText.setTag(null);

        cancelLabel.setTag(null);

        noticeLabel.setTag(null);

        setRootTag(root);
        // Created before invalidateAll so that the first binding pass has a listener to attach.
        clickListener = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void setPlanItem(@Nullable SearchPlanResultItem item) {
        this.mPlanItem = item;

        synchronized (this) {
            // Or-ing keeps other unbound changes: setPlanItem then setPlanDetail before a pass
            // leaves 3, and both groups rebind.
            dirtyFlags |= 1L;
        }

        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void setPlanDetail(@Nullable SearchViewModel detail) {
        this.mPlanDetail = detail;

        synchronized (this) {
            dirtyFlags |= 2L;
        }

        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;

        synchronized (this) {
            // Taking and clearing the flags under the lock means a setter called during this pass
            // sets a new bit and triggers another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        SearchPlanResultItem item = this.mPlanItem;
        SearchViewModel detail = this.mPlanDetail;

        // Mask 7 covers any change; the detail labels depend on both variables because every view
        // model call takes the item.
        long itemOrDetailFlags = dirtyFlags & 7L;
        String modelName = null;
        String capacityData = null;
        String imageUrl = null;
        String accessText = null;
        String companyImageUrl = null;
        String detailData = null;
        String passengerLabelData = null;
        String insuranceLabelData = null;
        String ratingBadgeText = null;
        String priceCaptionText = null;
        String extrasTextData = null;
        String cancelLabelData = null;
        String priceRangeText = null;
        boolean isShown = false;
        boolean isHighlyRated = false;

        if (itemOrDetailFlags != 0) {
            // Plan item binding
            long itemFlags = dirtyFlags & 5L;

            // Mask 5 means an item change or a full rebind. With setPlanDetail alone, 2 & 5 is 0,
            // so these strings stay null here but are also not applied below.
            if (itemFlags != 0) {
                Car car = null;
                SearchedOffice office = null;
                Plan plan = null;
                Enterprise company = null;

                // Each part of the item is read separately; a null item, or a null car, office,
                // plan, enterprise or plan id, leaves only its own strings null.
                if (item != null) {
                    car = item.getCar();
                    office = item.getRentOffice();
                    plan = item.getPlan();
                    company = item.getEnterprise();
                }

                if (car != null) {
                    modelName = car.getModelName();
                    // Formatting needs a Context, taken from the root view.
                    capacityData = car.formatSizeAndGenres(getRoot().getContext());
                    imageUrl = car.getImageUrl();
                }
                if (office != null)
                    accessText = office.getAccess();

                PlanId planId = null;
                if (plan != null) {
                    planId = plan.getId();
                }

                if (company != null) {
                    companyImageUrl = company.getImageUrl();
                }

                if (planId != null)
                    detailData = planId.getName();
            }

            // Plan Detail binding
            if (detail != null) {
                // All nine calls receive the item as it is, which may be null; a provider that
                // comes back null leaves its string null.
                TextProvider detailPriceRangeText = detail.modeText(item);
                TextProvider detailAddressText = detail.seatingText(item);
                boolean applicable = detail.hasDistance(item);
                TextProvider detailStatusLabel = detail.equipmentText(item);
                boolean highlyRated = detail.isHighlyRated(item);
                TextProvider detailReviewCountLabel = detail.reviewCountText(item);
                TextProvider detailAreaLabel = detail.categoryText(item);
                TextProvider detailPriceLabel = detail.priceText(item);
                TextProvider detailDistanceLabel = detail.distanceText(item);

                if (detailPriceRangeText != null) {
                    priceRangeText = detailPriceRangeText.resolve(getRoot().getContext());
                }
                if (detailAddressText != null)
                    passengerLabelData = detailAddressText.resolve(getRoot().getContext());
                // isShown comes from hasDistance and isHighlyRated from isHighlyRated; without a
                // view model both stay false, and every detail label stays null.
                isShown = applicable;
                if (detailStatusLabel != null)
                    insuranceLabelData = detailStatusLabel.resolve(getRoot().getContext());
                isHighlyRated = highlyRated;
                if (detailReviewCountLabel != null)
                    extrasTextData = detailReviewCountLabel.resolve(getRoot().getContext());
                if (detailAreaLabel != null)
                    cancelLabelData = detailAreaLabel.resolve(getRoot().getContext());
                if (detailPriceLabel != null)
                    priceCaptionText = detailPriceLabel.resolve(getRoot().getContext());
                if (detailDistanceLabel != null)
                    ratingBadgeText = detailDistanceLabel.resolve(getRoot().getContext());
            }
        }

        // The fallback drawables are only needed when the image views are rebound; otherwise both
        // stay 0.
        int placeholder = 0;
        int error = 0;
        if ((dirtyFlags & 5L) != 0L) {
            placeholder = R.drawable.car_placeholder;
            error = R.drawable.enterprise_placeholder;
        }

        if ((dirtyFlags & 5L) != 0L) {
            // Views receive values under other names: vehicleNameText the office access,
            // capacityText the model name, priceText the size-and-genres text, detailText the plan
            // id name.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(vehicleNameText, accessText);
            // companyLogo gets the car image with the car placeholder, and bannerImage the
            // enterprise image with the enterprise placeholder, as the third argument.
            WebImageView.BindingAdapters.bindImageUrl(companyLogo, imageUrl, placeholder);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(capacityText, modelName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(priceText, capacityData);
            WebImageView.BindingAdapters.bindImageUrl(bannerImage, companyImageUrl, error);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(detailText, detailData);
        }

        // Runs on any change, so an update of the view model alone still refreshes every label and
        // both visibilities, even though the item block above is skipped.
        if ((itemOrDetailFlags) != 0L) {
            passengerLabel.setText(passengerLabelData);
            insuranceLabel.setText(insuranceLabelData);
            ViewBindingAdapter.setVisible(infoGroup, isShown);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(ratingBadge, ratingBadgeText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceCaption, priceCaptionText);
            ViewBindingAdapter.setVisible(extrasContainer, isHighlyRated);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.extrasText, extrasTextData);
            cancelLabel.setText(cancelLabelData);
            noticeLabel.setText(priceRangeText);
        }
        // Bit 4 is set only by invalidateAll, so the listener is attached on the first pass and
        // after later full rebinds, never by setPlanItem or setPlanDetail.
        if ((dirtyFlags & 4L) != 0L) {
            this.priceContainer.setOnClickListener(clickListener);
        }
    }

    @Override
    public final void onPositionClicked(int position, View v) {
        // Both variables are read at click time; the item is passed even when null, but nothing
        // happens without a view model.
        SearchPlanResultItem model = this.mPlanItem;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        SearchViewModel viewModel = this.mPlanDetail;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.onClickItem(model);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than or-ing is enough here, because masks 5 and 7 both include bit
            // 4, so every group is rebound.
            dirtyFlags = 4L;
        }

        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // BR.item and BR.viewModel are accepted; any other id returns false without changing
        // state.
        if (BR.item == variableId) {
            setPlanItem((SearchPlanResultItem) variable);
        } else {
            if (BR.viewModel != variableId) {
                return false;
            }
            setPlanDetail((SearchViewModel) variable);
        }
        return true;
    }
}
