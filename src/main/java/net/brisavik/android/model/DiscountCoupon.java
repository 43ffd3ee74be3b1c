/*
 * Parcelable value holder for a coupon's id, obtained and mail-magazine flags, name and price, so
 * a coupon can be passed between Android components.
 */
package net.brisavik.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class DiscountCoupon implements Parcelable {

    /**
     * The id is final and set by every constructor; the other fields are public and may be changed
     * after construction.
     */
    public final String discountCouponId;

    public String gotDiscountCouponFlg;

    public String mailMagazineReceiveFlg;

    public String discountCouponName;

    /**
     * Stays 0 when the id-only constructor is used.
     */
    public int discountCouponPrice = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(
            final Parcel dest,
            final int flags
    ) {
        // The Parcel order is id, got flag, mail magazine flag, name, price, and the Parcel
        // constructor reads in that same order.
        dest.writeString(discountCouponId);
        dest.writeString(gotDiscountCouponFlg);
        dest.writeString(mailMagazineReceiveFlg);
        dest.writeString(discountCouponName);
        dest.writeInt(discountCouponPrice);
    }

    /**
     * Creates a coupon with only its id; the flags and name stay null until assigned.
     */
    public DiscountCoupon(@NonNull final String discountCouponId) {
        this.discountCouponId = discountCouponId;
    }

    public DiscountCoupon(
            final @NonNull String discountCouponId,
            final String gotDiscountCouponFlg,
            final String mailMagazineReceiveFlg,
            final String discountCouponName,
            final int discountCouponPrice
    ) {
        this.discountCouponId = discountCouponId;
        this.gotDiscountCouponFlg = gotDiscountCouponFlg;
        this.mailMagazineReceiveFlg = mailMagazineReceiveFlg;
        this.discountCouponName = discountCouponName;
        this.discountCouponPrice = discountCouponPrice;
    }

    /**
     * Must read in the order writeToParcel writes, or every field after a mismatch gets the wrong
     * value.
     */
    public DiscountCoupon(final Parcel in) {
        discountCouponId = in.readString();
        gotDiscountCouponFlg = in.readString();
        mailMagazineReceiveFlg = in.readString();
        discountCouponName = in.readString();
        discountCouponPrice = in.readInt();
    }

    /**
     * Lets the Android framework rebuild DiscountCoupon objects and arrays from a Parcel.
     */
    public static final Creator<DiscountCoupon> CREATOR = new Creator<DiscountCoupon>() {
        @Override
        public DiscountCoupon createFromParcel(final Parcel source) {
            return new DiscountCoupon(source);
        }

        @Override
        public DiscountCoupon[] newArray(final int size) {
            return new DiscountCoupon[size];
        }
    };
}
