/*
 * Stores the representative's details for a plan: four name fields, a postcode split in two,
 * prefecture, address, phone, ages and minorFlg. It moves them through a Parcel, and all values
 * are strings that are neither checked nor formatted here. The write and read steps must keep the
 * same order.
 */
package net.brisavik.android.auth.json.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

/******************************************/
/* プランリスト 宿代表者情報
/******************************************/
public final class CapMember implements Parcelable {
    /**
     * Names come as numbered pairs with Kj and Kn suffixes; they are kept exactly as received.
     */
    public String capName1Kj;
    public String capName2Kj;
    public String capName1Kn;
    public String capName2Kn;
    /**
     * The postcode is split across zip1 and zip2; nothing here joins or validates them.
     */
    public String zip1;
    public String zip2;
    public String prefectures;
    public String address;
    public String tel;
    public String ages;
    /**
     * This flag is kept as a string, not a boolean, so callers must compare its text value.
     */
    public String minorFlg;

    public CapMember() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order defines the Parcel layout that the constructor below reads back.
        out.writeString(capName1Kj);
        out.writeString(capName2Kj);
        out.writeString(capName1Kn);
        out.writeString(capName2Kn);
        out.writeString(zip1);
        out.writeString(zip2);
        out.writeString(prefectures);
        out.writeString(address);
        out.writeString(tel);
        out.writeString(ages);
        out.writeString(minorFlg);
    }

    public CapMember(Parcel in) {
        // Mirrors writeToParcel; adding a field in only one of the two places shifts every later
        // value.
        capName1Kj = in.readString();
        capName2Kj = in.readString();
        capName1Kn = in.readString();
        capName2Kn = in.readString();
        zip1 = in.readString();
        zip2 = in.readString();
        prefectures = in.readString();
        address = in.readString();
        tel = in.readString();
        ages = in.readString();
        minorFlg = in.readString();
    }

    public static final Parcelable.Creator<CapMember> CREATOR = new Parcelable.Creator<CapMember>() {
        public CapMember createFromParcel(Parcel in) {
            return new CapMember(in);
        }

        public CapMember[] newArray(int size) {
            return new CapMember[size];
        }
    };
}
