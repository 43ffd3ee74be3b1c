/*
 * Holds the GoTo Travel discount data that PointInfo carries: id, policy kind and name, price and
 * rate, several notes fields, a default flag and a link path, all as strings. writeToParcel and
 * the Parcel constructor move the fifteen fields in one fixed order.
 */
package net.brisavik.android.auth.json.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class GoToTravelDiscount implements Parcelable {

    /**
     * Any of these fields may be null; readString returns null when writeString was given null.
     */
    public String goToTravelDiscountId;
    public String goToTravelPolicyKind;
    public String goToTravelPolicyName;
    public String goToTravelDiscountPrice;
    public String goToTravelDiscountRate;
    public String goToTravelEmpAttentionNotes;
    public String goToTravelUsuAttentionNotes;
    public String goToTravelAttentionNotes;
    public String goToTravelCouponCombineNgNotes;
    public String goToTravelCouponCombineNgDetailNotes;
    public String goToTravelDiscountFlgDefault;
    public String goToTravelDeductionNotes;
    public String goToTravelPolicyLpLinkPath;
    public String goToTravelLimitDeductionNgNotes;
    public String goToTravelLimitDeductionNgDetailNotes;

    public GoToTravelDiscount() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The fifteen strings are written one after another with no count or tags, so the Parcel holds
     * only their order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goToTravelDiscountId);
        dest.writeString(goToTravelPolicyKind);
        dest.writeString(goToTravelPolicyName);
        dest.writeString(goToTravelDiscountPrice);
        dest.writeString(goToTravelDiscountRate);
        dest.writeString(goToTravelEmpAttentionNotes);
        dest.writeString(goToTravelUsuAttentionNotes);
        dest.writeString(goToTravelAttentionNotes);
        dest.writeString(goToTravelCouponCombineNgNotes);
        dest.writeString(goToTravelCouponCombineNgDetailNotes);
        dest.writeString(goToTravelDiscountFlgDefault);
        dest.writeString(goToTravelDeductionNotes);
        dest.writeString(goToTravelPolicyLpLinkPath);
        dest.writeString(goToTravelLimitDeductionNgNotes);
        dest.writeString(goToTravelLimitDeductionNgDetailNotes);
    }

    /**
     * Mirrors writeToParcel line for line. Suppose a new string were written after
     * goToTravelDiscountPrice but not read here. goToTravelDiscountRate would receive it, and each
     * later field would take its neighbour's value.
     */
    public GoToTravelDiscount(Parcel in) {
        goToTravelDiscountId = in.readString();
        goToTravelPolicyKind = in.readString();
        goToTravelPolicyName = in.readString();
        goToTravelDiscountPrice = in.readString();
        goToTravelDiscountRate = in.readString();
        goToTravelEmpAttentionNotes = in.readString();
        goToTravelUsuAttentionNotes = in.readString();
        goToTravelAttentionNotes = in.readString();
        goToTravelCouponCombineNgNotes = in.readString();
        goToTravelCouponCombineNgDetailNotes = in.readString();
        goToTravelDiscountFlgDefault = in.readString();
        goToTravelDeductionNotes = in.readString();
        goToTravelPolicyLpLinkPath = in.readString();
        goToTravelLimitDeductionNgNotes = in.readString();
        goToTravelLimitDeductionNgDetailNotes = in.readString();
    }

    /**
     * readParcelable in PointInfo uses this creator to rebuild the object.
     */
    public static final Creator<GoToTravelDiscount> CREATOR = new Creator<GoToTravelDiscount>() {
        @Override
        public GoToTravelDiscount createFromParcel(Parcel in) {
            return new GoToTravelDiscount(in);
        }

        @Override
        public GoToTravelDiscount[] newArray(int size) {
            return new GoToTravelDiscount[size];
        }
    };
}
