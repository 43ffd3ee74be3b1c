/*
 * ButterKnife-style binder for CouponAcquisitionConditionView. The constructor looks up each of
 * the eight text views by id in the source view and assigns it to the target's field. unbind
 * clears those fields and drops the target, and it can succeed only once.
 */
package net.brisavik.android.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.brisavik.android.R;

import butterknife.internal.Utils;

public class CouponAcquisitionConditionView_ViewBinding implements Unbinder {
  public CouponAcquisitionConditionView target;

  @UiThread
  public CouponAcquisitionConditionView_ViewBinding(CouponAcquisitionConditionView target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a TextView. The quoted
    // field name appears in that error message.
    target.mCaption = Utils.findRequiredViewAsType(source, R.id.cassette_caption, "field 'mCaption'", TextView.class);
    target.mReservationsRestriction = Utils.findRequiredViewAsType(source, R.id.reservations_restriction, "field 'mReservationsRestriction'", TextView.class);
    target.mMinTotalPrice = Utils.findRequiredViewAsType(source, R.id.min_total_price, "field 'mMinTotalPrice'", TextView.class);
    target.mMinAdultNum = Utils.findRequiredViewAsType(source, R.id.min_adult_num, "field 'mMinAdultNum'", TextView.class);
    target.mMinStayCount = Utils.findRequiredViewAsType(source, R.id.min_stay_count, "field 'mMinStayCount'", TextView.class);
    target.mTourStartDow = Utils.findRequiredViewAsType(source, R.id.tour_start_dow, "field 'mTourStartDow'", TextView.class);
    target.mCouponMemo = Utils.findRequiredViewAsType(source, R.id.coupon_memo, "field 'mCouponMemo'", TextView.class);
    target.mAttention = Utils.findRequiredViewAsType(source, R.id.attention, "field 'mAttention'", TextView.class);
  }

  @Override
  public void unbind() {
    CouponAcquisitionConditionView target = this.target;
    // A second unbind finds the target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields are nulled, so the binder no longer holds
    // the view.
    this.target = null;

    target.mCaption = null;
    target.mReservationsRestriction = null;
    target.mMinTotalPrice = null;
    target.mMinAdultNum = null;
    target.mMinStayCount = null;
    target.mTourStartDow = null;
    target.mCouponMemo = null;
    target.mAttention = null;
  }
}
