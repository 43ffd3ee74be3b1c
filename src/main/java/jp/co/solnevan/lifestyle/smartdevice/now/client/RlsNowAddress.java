/*
 * Carries a contact address (a name, its address lines and a phone number) across Android Parcels;
 * the Parcel constructor must read the fields in exactly the order writeToParcel writes them.
 */
package jp.co.solnevan.lifestyle.smartdevice.now.client;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RlsNowAddress implements Parcelable {

    public String name;
    /**
     * The field initializer runs before the Parcel constructor body, so readStringList already has
     * a list to fill.
     */
    public List<String> lines = new ArrayList<String>(2);
    public String phoneNumber;

    public RlsNowAddress() {
    }

    protected RlsNowAddress(Parcel in) {
        name = in.readString();
        in.readStringList(lines);

        // A non-negative marker means writeToParcel wrote a phone number right after it; -1 means
        // the number was null and nothing follows.
        if (in.readInt() >= 0) {
            phoneNumber = in.readString();
        } else {
            phoneNumber = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeStringList(lines);

        if (phoneNumber != null) {
            dest.writeInt(phoneNumber.length());
            dest.writeString(phoneNumber);
        } else {
            dest.writeInt(-1);
        }
    }


    public static final Creator<RlsNowAddress> CREATOR = new Creator<RlsNowAddress>() {
        @Override
        public RlsNowAddress createFromParcel(Parcel in) {
            return new RlsNowAddress(in);
        }

        @Override
        public RlsNowAddress[] newArray(int size) {
            return new RlsNowAddress[size];
        }
    };
}
