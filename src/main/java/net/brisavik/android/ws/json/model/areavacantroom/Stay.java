package net.brisavik.android.ws.json.model.areavacantroom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One day of a large area's vacancy calendar: the date (fmt_date_api) and the number of hotels
 * with a vacant room that day, both as the JSON text.
 */
public class Stay implements Parcelable {
    public String date;
    public String hotelCount;

    public Stay() {
    }

    public Stay(Parcel in) {
        date = in.readString();
        hotelCount = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(hotelCount);
    }

    public static final Creator<Stay> CREATOR = new Creator<Stay>() {
        @Override
        public Stay createFromParcel(Parcel in) {
            return new Stay(in);
        }

        @Override
        public Stay[] newArray(int size) {
            return new Stay[size];
        }
    };
}
