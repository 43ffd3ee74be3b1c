/*
 * Parcelable large area with a code, a name and a list of Stay entries; the Parcel constructor
 * reads the fields in the same order writeToParcel writes them.
 */
package net.brisavik.android.ws.json.model.areavacantroom;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LargeArea implements Parcelable {
    public ArrayList<Stay> stay;
    public String cd;
    public String name;

    public LargeArea() {
        // Starts empty, so a newly built object has a non-null list.
        stay = new ArrayList<Stay>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(stay);
        dest.writeString(cd);
        dest.writeString(name);
    }

    public static final Creator<LargeArea> CREATOR = new Creator<LargeArea>() {
        @Override
        public LargeArea createFromParcel(Parcel in) {
            return new LargeArea(in);
        }

        @Override
        public LargeArea[] newArray(int size) {
            return new LargeArea[size];
        }
    };

    public LargeArea(Parcel in) {
        stay = new ArrayList<Stay>();
        // Stay's class loader lets readList rebuild the Stay entries.
        in.readList(stay, Stay.class.getClassLoader());
        cd = in.readString();
        name = in.readString();
    }
}
