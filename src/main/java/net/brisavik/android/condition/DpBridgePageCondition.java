package net.brisavik.android.condition;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the DP bridge page shows while it hands over to the carrier: the kind of page (1 a hotel
 * picked from a list, 2 a page that never opens the JWS bridge URL) and the hotel and plan to
 * show. Passed as the "dp_bridge_page_condition" extra.
 */
public final class DpBridgePageCondition implements Parcelable {
    public int type;
    public String hotelCode;
    public String hotelName;
    public String hotelCategory;
    public String accessSummary;
    public String imageUrl;
    public String planName;
    public String price;

    public DpBridgePageCondition() {
    }

    public DpBridgePageCondition(Parcel src) {
        type = src.readInt();
        hotelCode = src.readString();
        hotelName = src.readString();
        hotelCategory = src.readString();
        accessSummary = src.readString();
        imageUrl = src.readString();
        planName = src.readString();
        price = src.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(hotelCode);
        dest.writeString(hotelName);
        dest.writeString(hotelCategory);
        dest.writeString(accessSummary);
        dest.writeString(imageUrl);
        dest.writeString(planName);
        dest.writeString(price);
    }

    public static final Creator<DpBridgePageCondition> CREATOR = new Creator<DpBridgePageCondition>() {
        @Override
        public DpBridgePageCondition createFromParcel(Parcel source) {
            return new DpBridgePageCondition(source);
        }

        @Override
        public DpBridgePageCondition[] newArray(int size) {
            return new DpBridgePageCondition[size];
        }
    };
}
