/*
 * Represents one coupon, filled from JSON by Gson through the SerializedName keys and passed
 * between Android components as a Parcelable. writeToParcel and the private Parcel constructor
 * must handle the same fields in the same order and with the same types, since Parcel keeps no
 * field names and a mismatch shifts every value after it. The int fields are copied as they are,
 * with their meaning left to the code that reads them, and the single boolean travels as 1 or 0.
 */
package net.brisavik.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OneToOneCouponInfo implements Parcelable {
    @SerializedName("discountCouponId")
    public String discountCouponId;

    @SerializedName("discountCouponCampaignId")
    public String discountCouponCampaignId;

    @SerializedName("tourStrDate")
    public String tourStrDate;

    @SerializedName("tourEndDate")
    public String tourEndDate;

    @SerializedName("ntaDiscountCoupon")
    public int ntaDiscountCoupon;

    @SerializedName("jalDiscountCoupon")
    public int jalDiscountCoupon;

    @SerializedName("anaDiscountCoupon")
    public int anaDiscountCoupon;

    @SerializedName("couponMemo")
    public String couponMemo;

    @SerializedName("minAdultNum")
    public int minAdultNum;

    @SerializedName("tourStrDowDispFlg")
    public boolean tourStrDowDispFlg;

    @SerializedName("tourStrDow")
    public String tourStrDow;

    @SerializedName("minStayCount")
    public int minStayCount;

    @SerializedName("couponStatus")
    public int couponStatus;

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written, only ints and strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reading constructor line for line; inserting a field only
        // here would make tourStrDate and everything after it read the wrong values.
        dest.writeString(discountCouponId);
        dest.writeString(discountCouponCampaignId);
        dest.writeString(tourStrDate);
        dest.writeString(tourEndDate);
        dest.writeInt(ntaDiscountCoupon);
        dest.writeInt(jalDiscountCoupon);
        dest.writeInt(anaDiscountCoupon);
        dest.writeString(couponMemo);
        dest.writeInt(minAdultNum);
        // The flag goes out as 1 or 0; on reading, only 1 becomes true.
        dest.writeInt(tourStrDowDispFlg ? 1 : 0);
        dest.writeString(tourStrDow);
        dest.writeInt(minStayCount);
        dest.writeInt(couponStatus);
    }

    /**
     * Parcel uses this static CREATOR field to rebuild single coupons and arrays of them.
     */
    public static final Parcelable.Creator<OneToOneCouponInfo> CREATOR = new Parcelable.Creator<OneToOneCouponInfo>() {
        @Override
        public OneToOneCouponInfo createFromParcel(Parcel in) {
            return new OneToOneCouponInfo(in);
        }

        @Override
        public OneToOneCouponInfo[] newArray(int size) {
            return new OneToOneCouponInfo[size];
        }
    };

    /**
     * Lets Gson or other callers build an empty coupon and fill its public fields afterwards.
     */
    public OneToOneCouponInfo() {
    }

    /**
     * Reads back in the exact order of writeToParcel; any new field needs the same position in
     * both methods.
     */
    private OneToOneCouponInfo(Parcel in) {
        discountCouponId = in.readString();
        discountCouponCampaignId = in.readString();
        tourStrDate = in.readString();
        tourEndDate = in.readString();
        ntaDiscountCoupon = in.readInt();
        jalDiscountCoupon = in.readInt();
        anaDiscountCoupon = in.readInt();
        couponMemo = in.readString();
        minAdultNum = in.readInt();
        tourStrDowDispFlg = in.readInt() == 1;
        tourStrDow = in.readString();
        minStayCount = in.readInt();
        couponStatus = in.readInt();
    }
}
