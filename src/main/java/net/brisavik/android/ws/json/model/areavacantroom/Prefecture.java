/*
 * Parcelable prefecture with a code, a name and its LargeArea list, which is nested in the parcel
 * so each LargeArea is written through its own writeToParcel.
 */
package net.brisavik.android.ws.json.model.areavacantroom;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Prefecture implements Parcelable {
    public ArrayList<LargeArea> largeArea;
    public String cd;
    public String name;

    public Prefecture() {
        // Starts empty, so a newly built object has a non-null list.
        largeArea = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor (list, then cd, then name); changing
        // one side alone misreads the parcel.
        dest.writeList(largeArea);
        dest.writeString(cd);
        dest.writeString(name);
    }

    public static final Creator<Prefecture> CREATOR = new Creator<Prefecture>() {
        @Override
        public Prefecture createFromParcel(Parcel in) {
            return new Prefecture(in);
        }

        @Override
        public Prefecture[] newArray(int size) {
            return new Prefecture[size];
        }
    };

    public Prefecture(Parcel in) {
        largeArea = new ArrayList<LargeArea>();
        // The list holds LargeArea items, so their class loader is needed to unparcel them
        in.readList(largeArea, LargeArea.class.getClassLoader());
        cd = in.readString();
        name = in.readString();
    }
}
