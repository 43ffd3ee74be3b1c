/*
 * Parcelable holder for a hotel's reservation count and a count interval, both kept as strings.
 * getPath builds the endpoint URL by passing a fixed relative path and a fixed base URL to
 * UrlResolver. The Parcel constructor and CREATOR rebuild an instance from what writeToParcel
 * wrote.
 */
package net.brisavik.android.ws.json;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.search.UrlResolver;

/**
 * 予約数取得
 *
 */
public class HotelReservationCount implements Parcelable {

    public static final String HOTEL_CODE = "yadNo";

    public String reserveCnt;

    public String countInterval;

    /**
     * Leaves both fields null until they are assigned.
     */
    public HotelReservationCount() {
    }

    public static String getPath(Context context) {
        return UrlResolver.resolveSiteUrlWithBase(context, "uw/common/getYadoReserveCnt.do", "https://www.hotels.example/");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reserveCnt);
        // reserveCnt goes first, then countInterval; the Parcel constructor reads them in this
        // same order, and swapping either side would swap the two values.
        dest.writeString(countInterval);
    }

    public HotelReservationCount(Parcel in) {
        reserveCnt = in.readString();
        countInterval = in.readString();
    }

    public static final Creator<HotelReservationCount> CREATOR = new Creator<HotelReservationCount>() {
        @Override
        public HotelReservationCount createFromParcel(Parcel parcel) {
            return new HotelReservationCount(parcel);
        }

        @Override
        public HotelReservationCount[] newArray(int size) {
            return new HotelReservationCount[size];
        }
    };
}
