/*
 * Holds the id, name and amount of a coupon for a reservation confirmation, and moves the three
 * strings to and from a Parcel in a fixed order.
 */
package net.brisavik.android.auth.json.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * reservationConfirm.json
 */
public final class ReservationConfirmCoupon implements Parcelable {

    /** 割引クーポンID */
    public String discountCouponId;
    /** 割引クーポン名称 */
    public String discountCouponName;
    /** 割引クーポン金額 */
    public String discountPrice;

    public ReservationConfirmCoupon() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // discountCouponName sits between the id and the price. Data written here must be read
        // with this class's own CREATOR; PointCheckCoupon's reader, for example, would take the
        // name as the price.
        dest.writeString(discountCouponId);
        dest.writeString(discountCouponName);
        dest.writeString(discountPrice);
    }

    public ReservationConfirmCoupon(Parcel in) {
        discountCouponId = in.readString();
        discountCouponName = in.readString();
        discountPrice = in.readString();
    }

    public static final Creator<ReservationConfirmCoupon> CREATOR = new Creator<ReservationConfirmCoupon>() {
        @Override
        public ReservationConfirmCoupon createFromParcel(Parcel in) {
            return new ReservationConfirmCoupon(in);
        }

        @Override
        public ReservationConfirmCoupon[] newArray(int size) {
            return new ReservationConfirmCoupon[size];
        }
    };
}
