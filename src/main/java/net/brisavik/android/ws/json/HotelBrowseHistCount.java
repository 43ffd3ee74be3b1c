/*
 * Parcelable holder for a hotel's view count, kept as the string yadViewCnt. getPath builds the
 * endpoint URL by passing a fixed relative path and a fixed base URL to UrlResolver. The Parcel
 * constructor and CREATOR rebuild an instance from what writeToParcel wrote.
 */
package net.brisavik.android.ws.json;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.search.UrlResolver;

/**
 * 閲覧数取得
 *
 */
public class HotelBrowseHistCount implements Parcelable {

    /**
     * Key string "yadNo", the same value HotelReservationCount uses for its HOTEL_CODE.
     */
    public static final String HOTEL_CODE = "yadNo";

    /** 閲覧数 */
    public String yadViewCnt;

    /**
     * コンストラクタ
     */
    public HotelBrowseHistCount() {
    }

    public static String getPath(Context context) {
        return UrlResolver.resolveSiteUrlWithBase(context, "uw/common/getYadoBrowsHist.do", "https://www.hotels.example/");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only yadViewCnt is written, so the Parcel constructor reads exactly one string back; a
        // new field must be added to both sides.
        dest.writeString(yadViewCnt);
    }

    public HotelBrowseHistCount(Parcel in) {
        yadViewCnt = in.readString();
    }

    public static final Creator<HotelBrowseHistCount> CREATOR = new Creator<HotelBrowseHistCount>() {
        @Override
        public HotelBrowseHistCount createFromParcel(Parcel parcel) {
            return new HotelBrowseHistCount(parcel);
        }

        @Override
        public HotelBrowseHistCount[] newArray(int size) {
            return new HotelBrowseHistCount[size];
        }
    };
}
