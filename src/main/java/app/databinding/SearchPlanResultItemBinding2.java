/*
 * Fills one search-result row from a SearchPlanResultItem and a SearchViewModel. The item's plan,
 * car and enterprise supply the images, the car name, the size text and the plan name. The view
 * model turns the item into text providers for the price, equipment, seating, review-count and
 * coupon labels, and into the footer's visibility flag. Each setter sets its own dirty bit (0x1
 * item, 0x2 view model, 0x4 full invalidation) and requests a rebind, and executeBindings then
 * recomputes only the values those bits affect. No fields are observed, so changes inside the item
 * or view model show only after a setter call or invalidateAll.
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.R;
import net.brisavik.android.rentacar.domain.vo.Car;
import net.brisavik.android.rentacar.domain.vo.Enterprise;
import net.brisavik.android.rentacar.domain.vo.Plan;
import net.brisavik.android.rentacar.domain.vo.PlanId;
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem;
import net.brisavik.android.rentacar.presentation.component.CarTextLabelView;
import net.brisavik.android.rentacar.presentation.component.WebImageView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import net.brisavik.android.auth.BR;
import app.binding.VisibilityBindingAdapter;
import text.TextProvider;
import viewmodel2.SearchViewModel;

public class SearchPlanResultItemBinding2 extends SearchPlanItemBinding3 {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These views are looked up by id only. They take slots 12 to 17, after the root at slot 0
        // and the views executeBindings writes in slots 1 to 11.
        sViewsWithIds.put(R.id.top_divider, 12);
        sViewsWithIds.put(R.id.label_divider, 13);
        sViewsWithIds.put(R.id.arrow_image, 14);
        sViewsWithIds.put(R.id.label_layout, 15);
        sViewsWithIds.put(R.id.car_icon_image, 16);
        sViewsWithIds.put(R.id.label_barrier, 17);
    }
    /**
     * All bits are set at first; the constructor's invalidateAll narrows this to 0x4.
     */
    public long mDirtyFlags = -1L;
    @NonNull
    public final ConstraintLayout mRootLayout;

    public SearchPlanResultItemBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    public SearchPlanResultItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (View) bindings[12]
            , (CarTextLabelView) bindings[8]
            , (WebImageView) bindings[2]
            , (TextView) bindings[11]
            , (AppCompatImageView) bindings[16]
            , (TextView) bindings[10]
            , (CarTextLabelView) bindings[9]
            , (View) bindings[13]
            , (WebImageView) bindings[3]
            , (Barrier) bindings[17]
            , (ConstraintLayout) bindings[15]
            , (TextView) bindings[1]
            , (ImageView) bindings[14]
            , (ConstraintLayout) bindings[4]
            , (TextView) bindings[5]
            , (CarTextLabelView) bindings[7]
            , (CarTextLabelView) bindings[6]
            );
        // Binding tags are cleared from the root and the eleven views written by executeBindings.
        // The id-only views in slots 12 to 17 are left as found.
        this.topLabel.setTag(null);
        this.carImage.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.bottomLabel.setTag(null);
        this.thumbnailImage.setTag(null);
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.detailText.setTag(null);
        this.footerLayout.setTag(null);
        this.footerText.setTag(null);
        this.rateLabel.setTag(null);
        this.priceLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x4 makes executeBindings recompute every derived value and refresh every view.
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
        // BR.item goes to setSearchPlanItem and BR.viewModel goes to setCondition; any other id
        // returns false.
        if (BR.item == variableId) {
            setSearchPlanItem((SearchPlanResultItem) variable);
        }
        else if (BR.viewModel == variableId) {
            setCondition((SearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSearchPlanItem(@Nullable SearchPlanResultItem SearchPlanItem) {
        // No observer is registered: the item is stored as given, and bit 0x1 schedules the
        // rebind.
        this.mSearchPlanItem = SearchPlanItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void setCondition(@Nullable SearchViewModel Condition) {
        this.mCondition = Condition;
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
        long dirtyFlags;
        // The flags are copied and cleared under the lock, so a setter running meanwhile sets a
        // new bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SearchPlanResultItem searchPlanItem = this.mSearchPlanItem;
        SearchViewModel condition = this.mCondition;
        // This is nonzero after any setter or invalidation. It gates the view-model texts, which
        // depend on both the item and the view model.
        long boundFlags = dirtyFlags & 0x7L;
        String carDescription;
        String carImageUrl;
        String enterpriseImageUrl;
        String priceLabelText;
        String bottomLabelText;
        String footerTextValue;
        String rateLabelText;
        String topLabelText;
        String carName;
        String planIdValue;
        boolean footerVisible;

        if (boundFlags != 0) {
            // values read from the item itself only change with the item flag
            if ((dirtyFlags & 0x5L) != 0) {
                Plan plan;
                Car car;
                Enterprise enterprise;
                // A null item leaves plan, car and enterprise null, so every URL and car text
                // below comes out null.
                if (searchPlanItem != null) {
                    plan = searchPlanItem.getPlan();
                    car = searchPlanItem.getCar();
                    enterprise = searchPlanItem.getEnterprise();
                } else {
                    plan = null;
                    car = null;
                    enterprise = null;
                }
                PlanId planId;
                if (plan != null) {
                    planId = plan.getId();
                } else {
                    planId = null;
                }
                if (car != null) {
                    // The size-and-genre text is formatted with the root view's context.
                    carDescription = car.formatSizeAndGenres(getRoot().getContext());
                    carName = car.getModelName();
                    carImageUrl = car.getImageUrl();
                } else {
                    carImageUrl = null;
                    carDescription = null;
                    carName = null;
                }
                enterpriseImageUrl = enterprise != null ? enterprise.getImageUrl() : null;
                planIdValue = planId != null ? planId.getName() : null;
            } else {
                // Only the view model changed here (flags 0x2). These nulls are never applied,
                // because itemFlags is then 0 and the image and car-text views below are skipped.
                planIdValue = null;
                carImageUrl = null;
                enterpriseImageUrl = null;
                carDescription = null;
                carName = null;
            }

            TextProvider rateLabelProvider;
            TextProvider priceLabelProvider;
            TextProvider bottomLabelProvider;
            TextProvider footerTextProvider;
            TextProvider topLabelProvider;
            // Each provider is asked about the current item, which may be null. With no view
            // model, all five labels become null and footerVisible is false.
            if (condition != null) {
                priceLabelProvider = condition.priceText(searchPlanItem);
                bottomLabelProvider = condition.equipmentText(searchPlanItem);
                footerVisible = condition.hasCouponMessage(searchPlanItem);
                footerTextProvider = condition.couponMessageText(searchPlanItem);
                topLabelProvider = condition.seatingText(searchPlanItem);
                rateLabelProvider = condition.reviewCountText(searchPlanItem);
            } else {
                rateLabelProvider = null;
                topLabelProvider = null;
                priceLabelProvider = null;
                bottomLabelProvider = null;
                footerTextProvider = null;
                footerVisible = false;
            }
            // Providers are resolved to strings with the root view's context; a null provider
            // yields a null label.
            priceLabelText = priceLabelProvider != null ? priceLabelProvider.getString(getRoot().getContext()) : null;
            bottomLabelText = bottomLabelProvider != null ? bottomLabelProvider.getString(getRoot().getContext()) : null;
            footerTextValue = footerTextProvider != null ? footerTextProvider.getString(getRoot().getContext()) : null;
            if (topLabelProvider != null) {
                topLabelText = topLabelProvider.getString(getRoot().getContext());
            } else {
                topLabelText = null;
            }
            if (rateLabelProvider != null) {
                rateLabelText = rateLabelProvider.getString(getRoot().getContext());
            } else {
                rateLabelText = null;
            }
        } else {
            // With no dirty bits set, nothing below writes to a view, so these nulls only give the
            // locals a value.
            rateLabelText = null;
            carName = null;
            priceLabelText = null;
            bottomLabelText = null;
            footerTextValue = null;
            topLabelText = null;
            footerVisible = false;
            carImageUrl = null;
            enterpriseImageUrl = null;
            carDescription = null;
            planIdValue = null;
        }

        // Set by an item change or a full invalidation. For example, setSearchPlanItem alone gives
        // 0x1 & 0x5 = 1, so the images and car texts are rebound. setCondition alone gives 0x2 &
        // 0x5 = 0, so they are left untouched.
        long itemFlags = dirtyFlags & 0x5L;
        int carPlaceholder;
        int enterprisePlaceholder;
        if (itemFlags != 0) {
            // Placeholders are picked only when the images are rebound; the 0 in the other branch
            // is never passed on.
            carPlaceholder = R.drawable.placeholder_car;
            enterprisePlaceholder = R.drawable.placeholder_enterprise;
        } else {
            carPlaceholder = 0;
            enterprisePlaceholder = 0;
        }

        if (boundFlags != 0) {
            // The labels are rewritten on any dirty bit, since the view model's texts read the
            // item as well.
            this.topLabel.setText(topLabelText);
            this.bottomLabel.setText(bottomLabelText);
            VisibilityBindingAdapter.setVisible(this.footerLayout, footerVisible);
            TextViewBindingAdapter.setText(this.footerText, footerTextValue);
            this.rateLabel.setText(rateLabelText);
            this.priceLabel.setText(priceLabelText);
        }
        if (itemFlags != 0) {
            // The car image gets the car URL with the car placeholder, and the thumbnail gets the
            // enterprise URL with the enterprise placeholder. Null URLs are passed through as they
            // are.
            WebImageView.BindingAdapters.bindImageUrl(this.carImage, carImageUrl, carPlaceholder);
            TextViewBindingAdapter.setText(this.titleText, carName);
            TextViewBindingAdapter.setText(this.subtitleText, carDescription);
            WebImageView.BindingAdapters.bindImageUrl(this.thumbnailImage, enterpriseImageUrl, enterprisePlaceholder);
            TextViewBindingAdapter.setText(this.detailText, planIdValue);
        }
    }
}
