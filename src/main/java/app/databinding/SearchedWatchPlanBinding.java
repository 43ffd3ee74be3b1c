/*
 * Fills one watched-plan row from a SearchedWatchPlan and routes taps on its content to a
 * WatchPlanViewModel. The SearchedWatchPlan supplies text providers for the title, capacity,
 * luggage, passenger, fuel, transmission and smoking labels. It also supplies a
 * SearchPlanResultItem whose plan, car and enterprise give the point rate, plan name, images and
 * car texts. The view model is read only when the content layout is tapped, so setting it alone
 * (bit 0x2) updates no view. Bit 0x1 marks the item and bit 0x4 a full invalidation, which also
 * attaches the click listener.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.textview.MaterialTextView;

import net.brisavik.android.rentacar.R;
import net.brisavik.android.rentacar.domain.vo.Car;
import net.brisavik.android.rentacar.domain.vo.Enterprise;
import net.brisavik.android.rentacar.domain.vo.Plan;
import net.brisavik.android.rentacar.domain.vo.PlanId;
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem;
import net.brisavik.android.rentacar.presentation.component.CarTextLabelView;
import net.brisavik.android.rentacar.presentation.component.PointRateLabelView;
import net.brisavik.android.rentacar.presentation.component.WebImageView;
import net.brisavik.android.rentacar.presentation.model.SearchedWatchPlan;

import androidx.databinding.adapters.TextViewBindingAdapter;
import net.brisavik.android.auth.BR;
import app.listener2.PositionClickListener;
import text.TextProvider;
import viewmodel2.WatchPlanViewModel;

public class SearchedWatchPlanBinding extends SearchedWatchPlanItemBinding2 implements PositionClickListener.PositionClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Views found by id only fill slots 15 to 24, after the root at slot 0 and the fourteen
        // views executeBindings writes at slots 1 to 14.
        sViewsWithIds.put(R.id.top_divider, 15);
        sViewsWithIds.put(R.id.image_barrier, 16);
        sViewsWithIds.put(R.id.label_layout, 17);
        sViewsWithIds.put(R.id.car_icon_image, 18);
        sViewsWithIds.put(R.id.icon_image, 19);
        sViewsWithIds.put(R.id.tag_layout, 20);
        sViewsWithIds.put(R.id.first_tag_text, 21);
        sViewsWithIds.put(R.id.second_tag_text, 22);
        sViewsWithIds.put(R.id.content_barrier, 23);
        sViewsWithIds.put(R.id.bottom_divider, 24);
    }
    /**
     * All bits are set at first; the constructor's invalidateAll narrows this to 0x4, which binds
     * every value and attaches the click listener.
     */
    public long mDirtyFlags = -1L;
    @NonNull
    public final ConstraintLayout mRootLayout;
    @Nullable
    public final View.OnClickListener mClickCallback;

    public SearchedWatchPlanBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 25 slots, which the next constructor unpacks by index and casts to
        // each view's type.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    public SearchedWatchPlanBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[15]
            , (View) bindings[24]
            , (CarTextLabelView) bindings[7]
            , (WebImageView) bindings[3]
            , (TextView) bindings[10]
            , (ImageView) bindings[18]
            , (TextView) bindings[9]
            , (CarTextLabelView) bindings[8]
            , (WebImageView) bindings[4]
            , (Barrier) bindings[16]
            , (ConstraintLayout) bindings[1]
            , (ImageView) bindings[19]
            , (TextView) bindings[11]
            , (ConstraintLayout) bindings[17]
            , (TextView) bindings[2]
            , (Barrier) bindings[23]
            , (PointRateLabelView) bindings[13]
            , (MaterialTextView) bindings[14]
            , (FlexboxLayout) bindings[20]
            , (TextView) bindings[21]
            , (TextView) bindings[22]
            , (TextView) bindings[12]
            , (CarTextLabelView) bindings[6]
            , (CarTextLabelView) bindings[5]
            );
        // Tags are cleared on the root and on every view written by executeBindings, leaving the
        // id-only views in slots 15 to 24 as found.
        this.capacityText.setTag(null);
        this.carImage.setTag(null);
        this.subtitleText.setTag(null);
        this.detailText.setTag(null);
        this.smokingText.setTag(null);
        this.thumbnailImage.setTag(null);
        this.contentLayout.setTag(null);
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.titleText.setTag(null);
        this.footerText.setTag(null);
        this.rateLabel.setTag(null);
        this.secondLabel.setTag(null);
        this.luggageCountText.setTag(null);
        this.firstLabel.setTag(null);
        this.transmissionText.setTag(null);
        setRootTag(root);
        // The listener is given this binding, whose onPositionClicked handles the tap, and source
        // id 1. It is assigned before invalidateAll, so any pass that call schedules sees the
        // listener.
        mClickCallback = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // BR.item routes to setSearchedWatchPlan and BR.viewModel routes to setPlanCondition; any
        // other id returns false.
        if (BR.item == variableId) {
            setSearchedWatchPlan((SearchedWatchPlan) variable);
        }
        else if (BR.viewModel == variableId) {
            setPlanCondition((WatchPlanViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSearchedWatchPlan(@Nullable SearchedWatchPlan SearchedWatchPlan) {
        // The plan is stored without being observed, so later changes inside it show only after
        // another setter call or invalidateAll.
        this.mSearchedWatchPlan = SearchedWatchPlan;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void setPlanCondition(@Nullable WatchPlanViewModel PlanCondition) {
        // Bit 0x2 schedules a rebind, but executeBindings reads neither that bit nor the view
        // model; the new model takes effect on the next tap.
        this.mPlanCondition = PlanCondition;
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
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a setter called during the pass
            // sets a new bit and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SearchedWatchPlan searchedWatchPlan = this.mSearchedWatchPlan;
        // Set by an item change or a full invalidation. setSearchedWatchPlan alone gives 0x1 & 0x5
        // = 1 and rebinds every text and image, while setPlanCondition alone gives 0x2 & 0x5 = 0
        // and skips them.
        long planFlags = dirtyFlags & 0x5L;
        String capacityValue;
        String passengerValue;
        String smokingValue;
        int pointRate;
        String carDescription;
        String carName;
        String planIdValue;
        String headerTitle;
        String carImageUrl;
        int carPlaceholder;
        String transmissionValue;
        String enterpriseImageUrl;
        String fuelTypeValue;
        String luggageValue;

        if (planFlags != 0) {
            carPlaceholder = R.drawable.placeholder_car;
            TextProvider capacityProvider;
            TextProvider luggageProvider;
            TextProvider passengerProvider;
            TextProvider fuelTypeProvider;
            TextProvider transmissionProvider;
            TextProvider smokingProvider;
            SearchPlanResultItem item;
            TextProvider headerTitleProvider;
            // A null plan item leaves every provider and the inner search item null. Every label
            // then becomes null, the point rate 0 and the image URLs null.
            if (searchedWatchPlan != null) {
                capacityProvider = searchedWatchPlan.getCapacityLabel();
                luggageProvider = searchedWatchPlan.getLuggageCountLabel();
                passengerProvider = searchedWatchPlan.getPassengerCountLabel();
                fuelTypeProvider = searchedWatchPlan.getFuelTypeLabel();
                transmissionProvider = searchedWatchPlan.getTransmissionLabel();
                smokingProvider = searchedWatchPlan.getSmokingLabel();
                item = searchedWatchPlan.getSearchItem();
                headerTitleProvider = searchedWatchPlan.getTitle();
            } else {
                headerTitleProvider = null;
                capacityProvider = null;
                luggageProvider = null;
                passengerProvider = null;
                fuelTypeProvider = null;
                transmissionProvider = null;
                smokingProvider = null;
                item = null;
            }
            // Each provider is resolved with the root view's context; a null provider gives a null
            // string.
            capacityValue = capacityProvider != null ? capacityProvider.getString(getRoot().getContext()) : null;
            luggageValue = luggageProvider != null ? luggageProvider.getString(getRoot().getContext()) : null;
            passengerValue = passengerProvider != null ? passengerProvider.getString(getRoot().getContext()) : null;
            fuelTypeValue = fuelTypeProvider != null ? fuelTypeProvider.getString(getRoot().getContext()) : null;
            transmissionValue = transmissionProvider != null ? transmissionProvider.getString(getRoot().getContext()) : null;
            smokingValue = smokingProvider != null ? smokingProvider.getString(getRoot().getContext()) : null;
            Plan plan;
            Enterprise enterprise;
            Car car;
            // The nested search item is unwrapped the same way: a missing plan, car or enterprise
            // turns its values into null, or into 0 for the point rate.
            if (item != null) {
                plan = item.getPlan();
                car = item.getCar();
                enterprise = item.getEnterprise();
            } else {
                car = null;
                plan = null;
                enterprise = null;
            }
            headerTitle = headerTitleProvider != null ? headerTitleProvider.getString(getRoot().getContext()) : null;
            PlanId planId;
            if (plan != null) {
                pointRate = plan.getPointRate();
                planId = plan.getId();
            } else {
                pointRate = 0;
                planId = null;
            }
            if (car != null) {
                carDescription = car.formatSizeAndGenres(getRoot().getContext());
                carImageUrl = car.getImageUrl();
                carName = car.getModelName();
            } else {
                carName = null;
                carDescription = null;
                carImageUrl = null;
            }
            enterpriseImageUrl = enterprise != null ? enterprise.getImageUrl() : null;
            planIdValue = planId != null ? planId.getName() : null;
        } else {
            // With bits 0x1 and 0x4 both clear, no view is written below, so these values only
            // give the locals a value.
            carImageUrl = null;
            transmissionValue = null;
            carPlaceholder = 0;
            carName = null;
            pointRate = 0;
            carDescription = null;
            capacityValue = null;
            enterpriseImageUrl = null;
            headerTitle = null;
            passengerValue = null;
            luggageValue = null;
            fuelTypeValue = null;
            smokingValue = null;
            planIdValue = null;
        }

        if (planFlags != 0) {
            this.capacityText.setText(capacityValue);
            // The car image gets the car placeholder, while the enterprise thumbnail is given 0 as
            // its placeholder.
            WebImageView.BindingAdapters.bindImageUrl(this.carImage, carImageUrl, carPlaceholder);
            // The car's model name goes to subtitleText and its size-and-genre text to detailText.
            // titleText shows the SearchedWatchPlan title and footerText the plan name.
            TextViewBindingAdapter.setText(this.subtitleText, carName);
            TextViewBindingAdapter.setText(this.detailText, carDescription);
            this.smokingText.setText(smokingValue);
            WebImageView.BindingAdapters.bindImageUrl(this.thumbnailImage, enterpriseImageUrl, 0);
            TextViewBindingAdapter.setText(this.titleText, headerTitle);
            TextViewBindingAdapter.setText(this.footerText, planIdValue);
            // The point rate is passed as an int, which is 0 when the plan is missing.
            this.rateLabel.setValue(pointRate);
            this.secondLabel.setText(passengerValue);
            TextViewBindingAdapter.setText(this.luggageCountText, luggageValue);
            // The fuel type goes to firstLabel, while the passenger count went to secondLabel
            // above.
            this.firstLabel.setText(fuelTypeValue);
            this.transmissionText.setText(transmissionValue);
        }
        // The listener is attached only on a full invalidation. The same instance reads the
        // current fields at tap time, so it needs no rebinding when the item or view model
        // changes.
        if ((dirtyFlags & 0x4L) != 0) {
            this.contentLayout.setOnClickListener(mClickCallback);
        }
    }

    @Override
    public final void onPositionClicked(int sourceId, View callbackArg_0) {
        // Both fields are read at tap time, not taken from the last pass. With no view model the
        // tap is ignored, and when a view model is set, a null item is still posted.
        SearchedWatchPlan searchedWatchPlan = this.mSearchedWatchPlan;
        WatchPlanViewModel planCondition = this.mPlanCondition;
        if (planCondition != null) {
            planCondition.postWatchPlan(searchedWatchPlan);
        }
    }
}
