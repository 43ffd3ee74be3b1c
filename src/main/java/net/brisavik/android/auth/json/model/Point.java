/*
 * A Parcelable holder of the point fields: four strings followed by a typed list of LimitedPoint,
 * read back in the order written.
 */
package net.brisavik.android.auth.json.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The member's points (member API JSON): the common points, the limited-time points, the main
 * point type and its company.
 */
public class Point implements Parcelable {
    /**
     * The point counts are strings, as delivered; parse them before adding.
     */
    public String totalCommonGetPoint;
    public String mainPointType;
    public String company;
    public String docomoQuitFlg;
    public List<LimitedPoint> limitedPointList;

    /**
     * Leaves all fields null, the list included.
     */
    public Point() {
    }

    protected Point(Parcel in) {
        totalCommonGetPoint = in.readString();
        mainPointType = in.readString();
        company = in.readString();
        docomoQuitFlg = in.readString();
        // createTypedArrayList uses LimitedPoint's CREATOR; a null list written by writeTypedList
        // comes back as null.
        limitedPointList = in.createTypedArrayList(LimitedPoint.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(totalCommonGetPoint);
        dest.writeString(mainPointType);
        dest.writeString(company);
        dest.writeString(docomoQuitFlg);
        // The list goes last, matching the constructor, which reads it after the four strings.
        dest.writeTypedList(limitedPointList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel in) {
            return new Point(in);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };
}
