/*
 * Describes one discount coupon: its id, name, amount, card settlement flag, capital kind and GoTo
 * Travel deduction flag, all kept as strings. It copies them to and from a Parcel in a fixed
 * order, and PointInfo holds a list of these.
 */
package net.brisavik.android.auth.json.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 割引クーポン クラス
 */
public final class DiscountCoupon implements Parcelable {


    /** 割引クーポンID */
    public String discountCouponId;
    /** 割引クーポン名称 */
    public String discountCouponName;
    /** 割引クーポン金額 */
    public String discountPrice;
    /** カード精算可否 */
    public String cardSettleFlg;
    /** 割引クーポン原資区分 */
    public String discountCouponCapitalKbn;
    /** GoTo Travel控除対象フラグ */
    public String goToTravelDeductionFlg;

    public DiscountCoupon() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(discountCouponId);
        dest.writeString(discountCouponName);
        // Six strings are written, and DiscountCoupon(Parcel) must read exactly six in this order.
        // Otherwise each following coupon in PointInfo's typed list would be misread.
        dest.writeString(discountPrice);
        dest.writeString(cardSettleFlg);
        dest.writeString(discountCouponCapitalKbn);
        dest.writeString(goToTravelDeductionFlg);
    }

    public DiscountCoupon(Parcel in) {
        discountCouponId = in.readString();
        discountCouponName = in.readString();
        discountPrice = in.readString();
        cardSettleFlg = in.readString();
        discountCouponCapitalKbn = in.readString();
        goToTravelDeductionFlg = in.readString();
    }

    public static final Creator<DiscountCoupon> CREATOR = new Creator<DiscountCoupon>() {
        @Override
        public DiscountCoupon createFromParcel(Parcel in) {
            return new DiscountCoupon(in);
        }

        @Override
        public DiscountCoupon[] newArray(int size) {
            return new DiscountCoupon[size];
        }
    };
}
