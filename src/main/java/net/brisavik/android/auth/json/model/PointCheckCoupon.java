/*
 * Holds a coupon id and discount amount for a point check result, and copies both strings to and
 * from a Parcel in the same order.
 */
package net.brisavik.android.auth.json.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * pointCheck.json INFO coupon プロパティ クラス
 */
public final class PointCheckCoupon implements Parcelable {

    /** 割引クーポンID */
    public String discountCouponId;
    /** 割引クーポン金額 */
    public String discountPrice;

    public PointCheckCoupon() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only two fields are written, against six in DiscountCoupon. The two types cannot read
        // each other's Parcel data, even though both have discountCouponId and discountPrice.
        dest.writeString(discountCouponId);
        dest.writeString(discountPrice);
    }

    public PointCheckCoupon(Parcel in) {
        discountCouponId = in.readString();
        discountPrice = in.readString();
    }

    public static final Creator<PointCheckCoupon> CREATOR = new Creator<PointCheckCoupon>() {
        @Override
        public PointCheckCoupon createFromParcel(Parcel in) {
            return new PointCheckCoupon(in);
        }

        @Override
        public PointCheckCoupon[] newArray(int size) {
            return new PointCheckCoupon[size];
        }
    };
}
