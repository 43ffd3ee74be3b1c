/*
 * Binds one coupon row and holds its four inputs: a label string, a permission flag, a coupon
 * detail model and a click handler view model. It also keeps final references to the row's views.
 * A subclass maps the layout and hands the views to the constructor in parameter order. That
 * subclass implements the four abstract setters, which store each input and schedule a refresh.
 * Callers hold this abstract type, set inputs through the setters and read the view fields
 * directly.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.CouponDetailViewModel;

import net.brisavik.android.model.CouponDetailModel;
import net.brisavik.android.ui.TrailingNewlineTextView;
import net.brisavik.android.ui.labelview.CouponCombinedLabelView;

public abstract class CouponItemBinding extends ViewDataBinding {
    /**
     * The inputs are public and mutable, but they should be changed only through the setters.
     * Assigning a field directly marks nothing as changed, so the views would keep showing the old
     * value until some other input triggers a pass.
     */
    @Bindable
    public String mLabelText;
    @Bindable
    public Boolean mPermissionEnabled;
    @Bindable
    public CouponDetailModel mCouponDetail;
    @Bindable
    public CouponDetailViewModel mClickHandler;
    /**
     * Each view reference is fixed once the constructor runs and is marked non-null. The subclass
     * must pass a view that really exists in the layout for every parameter.
     */
    @NonNull
    public final TextView discountText;
    @NonNull
    public final ConstraintLayout headerLayout;
    @NonNull
    public final TextView detailText;
    @NonNull
    public final ImageView discountImage;
    @NonNull
    public final TextView cassetteStripedText;
    @NonNull
    public final TextView termsConditionText;
    @NonNull
    public final TextView dpImageText;
    @NonNull
    public final CouponCombinedLabelView combinedLabel;
    @NonNull
    public final TextView usageText;
    @NonNull
    public final TextView precautionsText;
    @NonNull
    public final ImageView arrowImage;
    @NonNull
    public final TextView getPeriodText;
    @NonNull
    public final TextView maxUseCountText;
    @NonNull
    public final TextView hotelNameText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView validityText;
    @NonNull
    public final TrailingNewlineTextView couponName;
    @NonNull
    public final TextView couponNameLabel;
    @NonNull
    public final TextView rsvPeriodText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final ConstraintLayout cassetteLayout;
    @NonNull
    public final TextView stayPeriodText;
    @NonNull
    public final TextView couponPrice;
    @NonNull
    public final ConstraintLayout detailLayout;
    @NonNull
    public final TextView detailLabel;
    @NonNull
    public final TextView discountLabel;
    @NonNull
    public final TextView originalPriceText;
    @NonNull
    public final TextView dpSpecificsText;
    @NonNull
    public final AppCompatCheckBox permissionCheckBox;

    /**
     * Views arrive in a positional order that differs from the field declaration order. Most
     * parameters share the TextView type, so a subclass that swaps two of them still compiles but
     * wires each field to the wrong view.
     */
    public CouponItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView usageText, ConstraintLayout headerLayout, TextView cassetteStripedText, AppCompatCheckBox permissionCheckBox, CouponCombinedLabelView combinedLabel
            , ConstraintLayout cassetteLayout, TextView detailText, TextView getPeriodText, TrailingNewlineTextView couponName, ConstraintLayout detailLayout, TextView couponPrice
            , TextView titleText, TextView subtitleText, TextView discountText, TextView dpSpecificsText, TextView dpImageText, TextView hotelNameText
            , ImageView discountImage, ImageView arrowImage, TextView originalPriceText, TextView maxUseCountText, TextView validityText, TextView precautionsText
            , TextView couponNameLabel, TextView rsvPeriodText, TextView discountLabel, TextView stayPeriodText, TextView detailLabel, TextView termsConditionText
    ) {
        // The component, root and count of observed local fields go to the base binding before any
        // view field is assigned. The subclass passes zero as the count.
        super(_bindingComponent, _root, _localFieldCount);
        this.usageText = usageText;
        this.headerLayout = headerLayout;
        this.cassetteStripedText = cassetteStripedText;
        this.permissionCheckBox = permissionCheckBox;
        this.combinedLabel = combinedLabel;
        this.cassetteLayout = cassetteLayout;
        this.detailText = detailText;
        this.getPeriodText = getPeriodText;
        this.couponName = couponName;
        this.detailLayout = detailLayout;
        this.couponPrice = couponPrice;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.discountText = discountText;
        this.dpSpecificsText = dpSpecificsText;
        this.dpImageText = dpImageText;
        this.hotelNameText = hotelNameText;
        this.discountImage = discountImage;
        this.arrowImage = arrowImage;
        this.originalPriceText = originalPriceText;
        this.maxUseCountText = maxUseCountText;
        this.validityText = validityText;
        this.precautionsText = precautionsText;
        this.couponNameLabel = couponNameLabel;
        this.rsvPeriodText = rsvPeriodText;
        this.discountLabel = discountLabel;
        this.stayPeriodText = stayPeriodText;
        this.detailLabel = detailLabel;
        this.termsConditionText = termsConditionText;
    }

    /**
     * Every setter accepts null. What a null input looks like on screen is decided by the
     * subclass's binding pass, not here.
     */
    public abstract void setLabelText(@Nullable String labelText);

    public abstract void setPermissionEnabled(@Nullable Boolean permissionEnabled);

    public abstract void setCouponDetail(@Nullable CouponDetailModel couponDetail);

    public abstract void setClickHandler(@Nullable CouponDetailViewModel clickHandler);
}
