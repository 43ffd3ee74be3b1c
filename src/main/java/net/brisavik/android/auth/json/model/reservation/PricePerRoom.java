/*
 * Holds the price breakdown for one room: roomSeq, an adult price, five child prices and a room
 * total, all as strings. The fields go through a Parcel in a fixed order.
 */
package net.brisavik.android.auth.json.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

/******************************************/
/* 部屋ごと詳細料金リスト　構造体
/******************************************/
public final class PricePerRoom implements Parcelable {
    /**
     * The same field name appears in PersonsPerRoom, but neither class links its entries to the
     * other; callers must match them by value.
     */
    public String roomSeq;
    public String adultPrice;
    public String child1Price;
    public String child2Price;
    public String child3Price;
    public String child4Price;
    public String child5Price;
    /**
     * The room total is stored as received and is not computed from the per-person prices here.
     */
    public String totalPricePerRoom;

    public PricePerRoom() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order is the Parcel layout: roomSeq, adult price, child1 to child5 prices, then
        // the total.
        out.writeString(roomSeq);
        out.writeString(adultPrice);
        out.writeString(child1Price);
        out.writeString(child2Price);
        out.writeString(child3Price);
        out.writeString(child4Price);
        out.writeString(child5Price);
        out.writeString(totalPricePerRoom);
    }

    public PricePerRoom(Parcel in) {
        // Reads mirror writeToParcel; a null price round-trips as null.
        roomSeq = in.readString();
        adultPrice = in.readString();
        child1Price = in.readString();
        child2Price = in.readString();
        child3Price = in.readString();
        child4Price = in.readString();
        child5Price = in.readString();
        totalPricePerRoom = in.readString();
    }

    public static final Parcelable.Creator<PricePerRoom> CREATOR = new Parcelable.Creator<PricePerRoom>() {
        public PricePerRoom createFromParcel(Parcel in) {
            return new PricePerRoom(in);
        }

        public PricePerRoom[] newArray(int size) {
            return new PricePerRoom[size];
        }
    };
}
