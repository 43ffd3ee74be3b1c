/*
 * Holds the data of one card (text fields, an address, buttons and a start and end time) and
 * flattens it to and from an Android Parcel. The Parcel constructor reads the values in exactly
 * the order writeToParcel writes them. The nested address and buttons go through their own
 * Parcelable code.
 */
package jp.co.solnevan.lifestyle.smartdevice.now.client;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RlsNowCard implements Parcelable {

    public String userId;
    public String image;
    public String logo;
    public String title;
    public String content;
    public String justification;
    public RlsNowAddress address;
    public String action;
    public List<RlsNowButton> buttons;
    public Date startTime;
    public Date endTime;

    public RlsNowCard() {
        buttons = new ArrayList<RlsNowButton>(2);
    }

    protected RlsNowCard(Parcel in) {
        userId = in.readString();
        // The length written before image only signals presence: -1 means null, and any other
        // value means the string follows.
        if (in.readInt() >= 0) {
            image = in.readString();
        } else {
            image = null;
        }

        logo = in.readString();
        title = in.readString();
        content = in.readString();
        justification = in.readString();

        // The address is written with its class name, so RlsNowAddress's class loader is passed to
        // locate its CREATOR.
        address = in.readParcelable(RlsNowAddress.class.getClassLoader());
        action = in.readString();

        // Buttons are rebuilt through RlsNowButton.CREATOR, matching the writeTypedList call in
        // writeToParcel.
        buttons = in.createTypedArrayList(RlsNowButton.CREATOR);

        // Times travel as epoch milliseconds taken from Date.getTime().
        startTime = new Date(in.readLong());
        endTime = new Date(in.readLong());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);

        if (image != null) {
            dest.writeInt(image.length());
            dest.writeString(image);
        } else {
            dest.writeInt(-1);
        }

        dest.writeString(logo);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(justification);

        dest.writeParcelable(address, flags);
        dest.writeString(action);

        dest.writeTypedList(buttons);

        dest.writeLong(startTime.getTime());
        dest.writeLong(endTime.getTime());
    }

    public static final Creator<RlsNowCard> CREATOR = new Creator<RlsNowCard>() {
        @Override
        public RlsNowCard createFromParcel(Parcel in) {
            return new RlsNowCard(in);
        }

        @Override
        public RlsNowCard[] newArray(int size) {
            return new RlsNowCard[size];
        }
    };

}
