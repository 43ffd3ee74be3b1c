/*
 * Holds the people count for one room, keyed by roomSeq, with man, woman and five child counts. It
 * copies them through a Parcel in a fixed order.
 */
package net.brisavik.android.auth.json.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

/******************************************/
/* 部屋ごと利用人数リスト　構造体
/******************************************/
public final class PersonsPerRoom implements Parcelable {
    public String roomSeq;
    /**
     * Counts are strings, so callers must parse them before doing arithmetic; a null count stays
     * null.
     */
    public String manCnt;
    public String womanCnt;
    public String child1Num;
    public String child2Num;
    public String child3Num;
    public String child4Num;
    public String child5Num;

    public PersonsPerRoom() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order is the Parcel layout: roomSeq, the two adult counts, then child1 to child5.
        out.writeString(roomSeq);
        out.writeString(manCnt);
        out.writeString(womanCnt);
        out.writeString(child1Num);
        out.writeString(child2Num);
        out.writeString(child3Num);
        out.writeString(child4Num);
        out.writeString(child5Num);
    }

    public PersonsPerRoom(Parcel in) {
        // Reads in the same order as writeToParcel.
        roomSeq = in.readString();
        manCnt = in.readString();
        womanCnt = in.readString();
        child1Num = in.readString();
        child2Num = in.readString();
        child3Num = in.readString();
        child4Num = in.readString();
        child5Num = in.readString();
    }

    public static final Parcelable.Creator<PersonsPerRoom> CREATOR = new Parcelable.Creator<PersonsPerRoom>() {
        public PersonsPerRoom createFromParcel(Parcel in) {
            return new PersonsPerRoom(in);
        }

        public PersonsPerRoom[] newArray(int size) {
            return new PersonsPerRoom[size];
        }
    };
}
