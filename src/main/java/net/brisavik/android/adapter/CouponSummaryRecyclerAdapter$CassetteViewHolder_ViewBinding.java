/*
 * Wires each view field of the cassette row holder to its view in the inflated row, and later
 * clears those fields again. ButterKnife.bind in the holder's constructor reaches this class. Its
 * constructor looks up every id under the given source view and casts the view to the field's
 * type. unbind drops the target and nulls every field the constructor set. The constructor runs
 * first, and unbind may run only once per instance.
 */
package net.brisavik.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.brisavik.android.auth.R;

import butterknife.internal.Utils;

public class CouponSummaryRecyclerAdapter$CassetteViewHolder_ViewBinding implements Unbinder {
    public CouponSummaryRecyclerAdapter.CassetteViewHolder target;

    /**
     * Each lookup is required, so a missing id or a view of the wrong type stops construction with
     * an error. The quoted text names the field in that error.
     */
    @UiThread
    public CouponSummaryRecyclerAdapter$CassetteViewHolder_ViewBinding(CouponSummaryRecyclerAdapter.CassetteViewHolder target, View source) {
        this.target = target;
        target.mTotalPriceAndMinAdultNum = Utils.findRequiredViewAsType(source, R.id.cassette_total_price_and_min_adult_num, "field 'mTotalPriceAndMinAdultNum'", TextView.class);
        target.mAreaName = Utils.findRequiredViewAsType(source, R.id.cassette_area_name, "field 'mAreaName'", TextView.class);
        // The spacer is bound as a plain View with no cast, since the holder only changes its
        // visibility.
        target.mAreaAndCountSpacer = Utils.findRequiredView(source, R.id.area_and_count_spacer, "field 'mAreaAndCountSpacer'");
        target.mMaxUseCount = Utils.findRequiredViewAsType(source, R.id.cassette_max_use_count, "field 'mMaxUseCount'", TextView.class);
        target.mCouponDiscountPrice = Utils.findRequiredViewAsType(source, R.id.cassette_coupon_discount_price, "field 'mCouponDiscountPrice'", TextView.class);
        target.mGetAndReservePeriod = Utils.findRequiredViewAsType(source, R.id.cassette_get_and_reserve_period, "field 'mGetAndReservePeriod'", TextView.class);
        target.mGetPeriod = Utils.findRequiredViewAsType(source, R.id.cassette_get_period, "field 'mGetPeriod'", TextView.class);
        target.mReservePeriod = Utils.findRequiredViewAsType(source, R.id.cassette_reserve_period, "field 'mReservePeriod'", TextView.class);
        target.mDeparturePeriodCommon = Utils.findRequiredViewAsType(source, R.id.cassette_departure_period_common, "field 'mDeparturePeriodCommon'", TextView.class);
        target.mAcquisitionConditionLink = Utils.findRequiredViewAsType(source, R.id.cassette_acquisition_condition_link, "field 'mAcquisitionConditionLink'", TextView.class);
        target.mCassetteGrayOutOverlay = Utils.findRequiredViewAsType(source, R.id.cassette_gray_out_overlay, "field 'mCassetteGrayOutOverlay'", TextView.class);
        target.mGetButtonsFrame = Utils.findRequiredViewAsType(source, R.id.cassette_get_buttons_frame, "field 'mGetButtonsFrame'", ViewGroup.class);
        // The three departure-period views form one list in id order, period 1 to period 3. The
        // holder indexes the list 0 to 2, so this order decides which coupon's period lands on
        // which line.
        target.mDeparturePeriodList = Utils.listFilteringNull(new TextView[]{
                Utils.findRequiredViewAsType(source, R.id.cassette_departure_period_1, "field 'mDeparturePeriodList'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.cassette_departure_period_2, "field 'mDeparturePeriodList'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.cassette_departure_period_3, "field 'mDeparturePeriodList'", TextView.class)});
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading target into a local first lets the null check and the clearing work on one
        // reference. A second unbind finds null and throws IllegalStateException.
        CouponSummaryRecyclerAdapter.CassetteViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field releases the views held by the holder; any later bind on the same
        // holder would meet null fields.
        target.mTotalPriceAndMinAdultNum = null;
        target.mAreaName = null;
        target.mAreaAndCountSpacer = null;
        target.mMaxUseCount = null;
        target.mCouponDiscountPrice = null;
        target.mGetAndReservePeriod = null;
        target.mGetPeriod = null;
        target.mReservePeriod = null;
        target.mDeparturePeriodCommon = null;
        target.mAcquisitionConditionLink = null;
        target.mCassetteGrayOutOverlay = null;
        target.mGetButtonsFrame = null;
        target.mDeparturePeriodList = null;
    }
}
