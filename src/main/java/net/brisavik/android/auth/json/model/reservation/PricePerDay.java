/*
 * Holds the price detail for one stay, with staySeq, a total for that stay and a list of
 * PricePerRoom entries. The list is nested inside this object when it goes through a Parcel.
 */
package net.brisavik.android.auth.json.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/******************************************/
/* 泊数ごと詳細料金リスト　構造体
/******************************************/
public final class PricePerDay implements Parcelable {
    public String staySeq;
    public String totalPricePerStay;
    /**
     * Elements are PricePerRoom, and PricePerRoom.CREATOR is what rebuilds each one when the list
     * is read back.
     */
    public List<PricePerRoom> rsvDetailPerRoom;

    public PricePerDay() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(staySeq);
        out.writeString(totalPricePerStay);
        // writeTypedList stores a count and then each element without its class name. A null list
        // is written as -1 and comes back as null, while an empty list comes back empty.
        out.writeTypedList(rsvDetailPerRoom);
    }

    public PricePerDay(Parcel in) {
        staySeq = in.readString();
        totalPricePerStay = in.readString();
        // The result is an ArrayList, or null, whatever List implementation was written; it must
        // come after the two strings to match the write order.
        rsvDetailPerRoom = in.createTypedArrayList(PricePerRoom.CREATOR);
    }

    public static final Parcelable.Creator<PricePerDay> CREATOR = new Parcelable.Creator<PricePerDay>() {
        public PricePerDay createFromParcel(Parcel in) {
            return new PricePerDay(in);
        }

        public PricePerDay[] newArray(int size) {
            return new PricePerDay[size];
        }
    };
}
