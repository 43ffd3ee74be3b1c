package net.brisavik.android.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;

/** One foreign hotel as the hotel detail service returns it (what the hotel detail shows). */
public final class ForeignHotelDetail {

    public String name;
    /** The hotel's grade: one digit a whole star count, "05" half a star, else tenths. */
    public String evaluation;
    public boolean badgeVisible;
    /** The hotel's photos, a caption and its url each. */
    public final List<NameValueBean> pictures = new ArrayList<>();
    public String pictureUrl;
    public String reviewRating;
    public String reviewCount;
    public String checkIn;
    public String checkOut;
    public String roomCount;
    public String guestCount;
    public String nightCount;
    public String price;
    public String address;
    public String latitude;
    public String longitude;
    public String access;
    public String contactTitle;
    public String contactValue;
    public String sectionOne;
    public String sectionTwo;
    public String sectionThree;
    public String sectionFour;
    public String sectionFive;
    public String sectionSix;
    public String sectionSeven;
    public String sectionEight;
    public String sectionNine;
    public String sectionTen;
    public String sectionEleven;
    public String sectionTwelve;
}
