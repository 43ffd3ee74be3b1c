/*
 * Holds one member address entry as six strings: ybnNo1, ybnNo2, kenName, address, tel and kenCd.
 * It writes them to a Parcel and reads them back in the same order; MemberInfo keeps a list of
 * these in addr.
 */
package net.brisavik.android.auth.json.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class MemberAddress implements Parcelable {
    public String ybnNo1;
    public String ybnNo2;
    public String kenName;
    public String address;
    public String tel;
    public String kenCd;

    public MemberAddress() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // kenCd is written last, after tel, not next to kenName. The Parcel constructor follows
        // that same order, and only the match between the two methods matters for the round trip.
        dest.writeString(ybnNo1);
        dest.writeString(ybnNo2);
        dest.writeString(kenName);
        dest.writeString(address);
        dest.writeString(tel);
        dest.writeString(kenCd);
    }

    public MemberAddress(Parcel in) {
        ybnNo1 = in.readString();
        ybnNo2 = in.readString();
        kenName = in.readString();
        address = in.readString();
        tel = in.readString();
        kenCd = in.readString();
    }

    public static final Creator<MemberAddress> CREATOR = new Creator<MemberAddress>() {
        @Override
        public MemberAddress createFromParcel(Parcel in) {
            return new MemberAddress(in);
        }

        @Override
        public MemberAddress[] newArray(int size) {
            return new MemberAddress[size];
        }
    };
}
