/*
 * Holds one cassette's data, filled from JSON by Gson through the SerializedName keys, and carries
 * it between Android components as a Parcelable. writeToParcel and the private Parcel constructor
 * form a matched pair: Parcel stores values without names, so both must touch the same fields in
 * the same order with the same types, or every later field is read from the wrong slot. Booleans
 * travel as ints, written as 1 or 0 and read back as true only for 1.
 */
package net.brisavik.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OneToOneCassetteInfo implements Parcelable {
    @SerializedName("cassetteStatus")
    public int cassetteStatus;
    @SerializedName("discountPrice")
    public String discountPrice;
    @SerializedName("maxUseCountDisp")
    public int maxUseCountDisp;
    @SerializedName("maxUseCountDispDigit")
    public int maxUseCountDispDigit;
    @SerializedName("getStrDate")
    public String getStrDate;
    @SerializedName("getEndDate")
    public String getEndDate;
    @SerializedName("rsvStrDate")
    public String rsvStrDate;
    @SerializedName("rsvEndDate")
    public String rsvEndDate;
    @SerializedName("cassetteTourStrDate")
    public String cassetteTourStrDate;
    @SerializedName("cassetteTourEndDate")
    public String cassetteTourEndDate;
    @SerializedName("areaName")
    public String areaName;
    @SerializedName("minTotalPrice")
    public String minTotalPrice;

    @SerializedName("cassetteMinAdultNum")
    public int cassetteMinAdultNum;
    @SerializedName("couponNum")
    public int couponNum;
    @SerializedName("allTourDateMatchFlg")
    public boolean allTourDateMatchFlg;
    @SerializedName("allGetRsvDateMatchFlg")
    public boolean allGetRsvDateMatchFlg;
    /**
     * Unlike the other fields it has no SerializedName annotation, yet it is the first value
     * parcelled and the first read back, so its position in both methods must stay first.
     */
    public int tabId;

    @Override
    public int describeContents() {
        // Returns 0 because only ints and strings are written, with no file descriptors that would
        // need flagging.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the constructor below; for example, swapping the two writeString
        // calls for the date pairs would silently exchange those values on the receiving side.
        dest.writeInt(tabId);
        dest.writeInt(cassetteStatus);
        dest.writeString(discountPrice);
        dest.writeInt(maxUseCountDisp);
        dest.writeInt(maxUseCountDispDigit);
        dest.writeString(getStrDate);
        dest.writeString(getEndDate);
        dest.writeString(rsvStrDate);
        dest.writeString(rsvEndDate);
        dest.writeString(cassetteTourStrDate);
        dest.writeString(cassetteTourEndDate);
        dest.writeString(areaName);
        dest.writeString(minTotalPrice);
        dest.writeInt(cassetteMinAdultNum);
        dest.writeInt(couponNum);
        // Flags are written as 1 or 0; the reader treats any value other than 1 as false.
        dest.writeInt(allTourDateMatchFlg ? 1 : 0);
        dest.writeInt(allGetRsvDateMatchFlg ? 1 : 0);
    }
    
    /**
     * Parcel looks up this static CREATOR field to rebuild instances and arrays of this class.
     */
    public static final Parcelable.Creator<OneToOneCassetteInfo> CREATOR = new Parcelable.Creator<OneToOneCassetteInfo>() {
        @Override
        public OneToOneCassetteInfo createFromParcel(Parcel in) {
            return new OneToOneCassetteInfo(in);
        }

        @Override
        public OneToOneCassetteInfo[] newArray(int size) {
            return new OneToOneCassetteInfo[size];
        }
    };

    /**
     * A no-argument constructor lets Gson and other callers create an empty instance and fill the
     * public fields directly.
     */
    public OneToOneCassetteInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a new field must be added at the
     * same position in both methods.
     */
    private OneToOneCassetteInfo(Parcel in) {
        tabId = in.readInt();
        cassetteStatus = in.readInt();
        discountPrice = in.readString();
        maxUseCountDisp = in.readInt();
        maxUseCountDispDigit = in.readInt();
        getStrDate = in.readString();
        getEndDate = in.readString();
        rsvStrDate = in.readString();
        rsvEndDate = in.readString();
        cassetteTourStrDate = in.readString();
        cassetteTourEndDate = in.readString();
        areaName = in.readString();
        minTotalPrice = in.readString();
        cassetteMinAdultNum = in.readInt();
        couponNum = in.readInt();
        allTourDateMatchFlg = in.readInt() == 1;
        allGetRsvDateMatchFlg = in.readInt() == 1;
    }
}
