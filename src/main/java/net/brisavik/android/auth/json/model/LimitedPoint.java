/*
 * A Parcelable wrapper of one string field, written and read in one step so the value survives
 * passing between components.
 */
package net.brisavik.android.auth.json.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Points with a time limit (member API JSON); limitedPoint is the count.
 */
public class LimitedPoint implements Parcelable {
    public String limitedPoint;

    public LimitedPoint() {
    }

    /**
     * Reads back the single string that writeToParcel wrote; null stays null.
     */
    protected LimitedPoint(Parcel in) {
        limitedPoint = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(limitedPoint);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Point rebuild its list of these with createTypedArrayList.
     */
    public static final Creator<LimitedPoint> CREATOR = new Creator<LimitedPoint>() {
        @Override
        public LimitedPoint createFromParcel(Parcel in) {
            return new LimitedPoint(in);
        }

        @Override
        public LimitedPoint[] newArray(int size) {
            return new LimitedPoint[size];
        }
    };
}
