/*
 * Shows the conditions a user must meet to get a one-to-one coupon, as a column of text rows built
 * from a layout resource. The constructor inflates that layout into this view and binds the eight
 * text fields. After that, bindCoupon fills the rows from a cassette and a coupon. Rows for the
 * optional conditions are set to GONE when their value is empty or below two. The two label
 * helpers map roomPlanType 1, 2 and 3 to hotel, room and plan strings.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.search.CommonUtils;

import net.brisavik.android.R;
import net.brisavik.android.model.OneToOneCassetteInfo;
import net.brisavik.android.model.OneToOneCouponInfo;

public class CouponAcquisitionConditionView extends LinearLayout {
    @BindView(R.id.cassette_caption) TextView mCaption;
    @BindView(R.id.reservations_restriction) TextView mReservationsRestriction;
    @BindView(R.id.min_total_price) TextView mMinTotalPrice;
    @BindView(R.id.min_adult_num) TextView mMinAdultNum;
    @BindView(R.id.min_stay_count) TextView mMinStayCount;
    @BindView(R.id.tour_start_dow) TextView mTourStartDow;
    @BindView(R.id.coupon_memo) TextView mCouponMemo;
    @BindView(R.id.attention) TextView mAttention;

    /**
     * Kept so that bindCoupon and the label helpers can resolve string resources.
     */
    public final Context context;

    public CouponAcquisitionConditionView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.coupon_acquisition_condition_view, this);
        // Binding has to come after inflate, because the bound ids only exist once the layout has
        // been added to this view; this view is both the target and the source.
        ButterKnife.bind(this, this);
    }

    public void bindCoupon(
            int roomPlanType,
            @Nullable OneToOneCassetteInfo cassette,
            @Nullable OneToOneCouponInfo coupon,
            @Nullable String attentionMessage,
            @Nullable String highlightAttention
    ) {
        // If either model is null the method returns before any row is touched, so the views keep
        // whatever they showed before.
        if (cassette == null || coupon == null) {
            return;
        }
        // getCaptionPrefix returns null for any roomPlanType other than 1, 2 or 3, and that null
        // is passed into the format as is.
        String caption = context.getString(R.string.coupon_acquisition_condition_caption_format, getCaptionPrefix(roomPlanType), cassette.discountPrice);
        mCaption.setText(caption);

        String reservationsRestriction = getRestrictionLabel(roomPlanType);
        mReservationsRestriction.setText(context.getString(R.string.coupon_acquisition_condition_restriction_format, reservationsRestriction));

        String minTotalPrice = cassette.minTotalPrice;
        if (TextUtils.isEmpty(minTotalPrice)) {
            mMinTotalPrice.setVisibility(GONE);
        } else {
            mMinTotalPrice.setText(context.getString(R.string.coupon_acquisition_condition_min_total_price_format, minTotalPrice));
        }

        int adult = coupon.minAdultNum;
        // Only counts of two or more are shown: 1 or 0 hides the row, while 2 gives the formatted
        // "minimum adults" text. The stay-count row below uses the same threshold.
        if (adult < 2) {
            mMinAdultNum.setVisibility(GONE);
        } else {
            mMinAdultNum.setText(context.getString(R.string.coupon_acquisition_condition_min_adult_num_format, adult));
        }

        int stay = coupon.minStayCount;
        if (stay < 2) {
            mMinStayCount.setVisibility(GONE);
        } else {
            mMinStayCount.setText(context.getString(R.string.coupon_acquisition_condition_min_stay_count_format, stay));
        }

        // The day-of-week row is shown only when the coupon's display flag is set, whatever
        // tourStrDow holds.
        if (coupon.tourStrDowDispFlg) {
            mTourStartDow.setText(context.getString(R.string.coupon_acquisition_condition_tour_start_dow_format, coupon.tourStrDow));
        } else {
            mTourStartDow.setVisibility(GONE);
        }

        String couponMemo = coupon.couponMemo;
        if (TextUtils.isEmpty(couponMemo)) {
            mCouponMemo.setVisibility(GONE);
        } else {
            // The memo goes through CommonUtils.parseHtml rather than being set as plain text.
            mCouponMemo.setText(CommonUtils.parseHtml(couponMemo));
        }

        if (TextUtils.isEmpty(attentionMessage)) {
            mAttention.setVisibility(GONE);
        } else {
            // Only the exact string "1" picks the alert color; null, "0" or any other value gives
            // black text.
            mAttention.setTextColor("1".equals(highlightAttention) ? getColor(R.color.alert_text_color) : getColor(R.color.black_text));
            mAttention.setText(attentionMessage);
        }
    }

    /**
     * Returns the restriction label for types 1, 2 and 3, or null for any other type.
     */
    @Nullable
    public final String getRestrictionLabel(int roomPlanType) {
        switch (roomPlanType) {
            case 1:
                return context.getString(R.string.acquisition_restriction_hotel);
            case 2:
                return context.getString(R.string.acquisition_restriction_room);
            case 3:
                return context.getString(R.string.acquisition_restriction_plan);
            default:
                return null;
        }
    }

    @Nullable
    public final String getCaptionPrefix(int roomPlanType) {
        switch (roomPlanType) {
            case 1:
                return context.getString(R.string.coupon_hotel_title);
            case 2:
                return context.getString(R.string.coupon_room_title);
            case 3:
                return context.getString(R.string.coupon_plan_title);
            default:
                return null;
        }
    }

    /**
     * Resolves the color through ContextCompat, which works across API levels. It uses the view's
     * own context, not the stored field.
     */
    public final int getColor(int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }
}
