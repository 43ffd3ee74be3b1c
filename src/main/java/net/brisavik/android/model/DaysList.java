/*
 * A list of VacantCalendarModel entries that can be passed in a Parcel, writing and reading its
 * elements as one typed list.
 */
package net.brisavik.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DaysList extends ArrayList<VacantCalendarModel> implements Parcelable {
    private static final long serialVersionUID = 6466460594429775002L;

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Each element is written through its own Parcelable implementation; the Parcel
        // constructor reads them back with VacantCalendarModel.CREATOR into this list.
        dest.writeTypedList(this);
    }


    public DaysList() {
    }

    public DaysList(Parcel in) {
        in.readTypedList(this, VacantCalendarModel.CREATOR);
    }

    public static final Creator<DaysList> CREATOR = new Creator<DaysList>() {
        @Override
        public DaysList createFromParcel(final Parcel source) {
            return new DaysList(source);
        }

        @Override
        public DaysList[] newArray(final int size) {
            return new DaysList[size];
        }
    };
}
