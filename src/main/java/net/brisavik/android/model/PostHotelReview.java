/*
 * Carries a hotel review draft between screens as public fields and a parcel. Only the seven named
 * ratings start at -1; the seven ordinal ratings, cost and open start at 0. The parcel constructor
 * and writeToParcel walk the same field sequence, with strings and ints interleaved, so a new
 * field must be placed at the same spot in both.
 */
package net.brisavik.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A hotel review being written for a stay (ratings 1-5, 0 for none, -1 until chosen; the draft is kept in the provider's review table): the stay it is for, the ratings, cost, scene, impression, title, comment and whether it is shown openly (1).
 */
public class PostHotelReview implements Parcelable {
    public String hotelName;
    public String planName;
    public String checkinDate;
    public int mealType;
    public String serviceDv;
    public String category;
    public String nickName;
    public int totalRating = -1;
    public int roomRating = -1;
    public int bathRating = -1;
    public int breakfastRating = -1;
    public int dinnerRating = -1;
    public int serviceRating = -1;
    public int cleanRating = -1;
    /**
     * These default to 0 rather than -1, so for them an untouched value and a 0 rating look alike.
     */
    public int firstRating;
    public int secondRating;
    public int thirdRating;
    public int fourthRating;
    public int fifthRating;
    public int sixthRating;
    public int seventhRating;
    public int cost;
    public int open;
    public String scene;
    public String impression;
    public String title;
    public String comment;

    public PostHotelReview() {
    }

    /**
     * Parcel keeps no field names, so this order must mirror writeToParcel exactly; swapping
     * planName and checkinDate here would put each value into the other field.
     */
    protected PostHotelReview(Parcel in) {
        hotelName = in.readString();
        planName = in.readString();
        checkinDate = in.readString();
        mealType = in.readInt();
        serviceDv = in.readString();
        category = in.readString();
        nickName = in.readString();
        // A draft parcelled before any rating is chosen brings -1 back here, so unchosen stays
        // unchosen after recreation.
        totalRating = in.readInt();
        roomRating = in.readInt();
        bathRating = in.readInt();
        breakfastRating = in.readInt();
        dinnerRating = in.readInt();
        serviceRating = in.readInt();
        cleanRating = in.readInt();
        firstRating = in.readInt();
        secondRating = in.readInt();
        thirdRating = in.readInt();
        fourthRating = in.readInt();
        fifthRating = in.readInt();
        sixthRating = in.readInt();
        seventhRating = in.readInt();
        cost = in.readInt();
        open = in.readInt();
        scene = in.readString();
        impression = in.readString();
        title = in.readString();
        comment = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hotelName);
        dest.writeString(planName);
        dest.writeString(checkinDate);
        // mealType is written as an int between strings, and its read in the constructor sits at
        // the same spot.
        dest.writeInt(mealType);
        dest.writeString(serviceDv);
        dest.writeString(category);
        dest.writeString(nickName);
        dest.writeInt(totalRating);
        dest.writeInt(roomRating);
        dest.writeInt(bathRating);
        dest.writeInt(breakfastRating);
        dest.writeInt(dinnerRating);
        dest.writeInt(serviceRating);
        dest.writeInt(cleanRating);
        dest.writeInt(firstRating);
        dest.writeInt(secondRating);
        dest.writeInt(thirdRating);
        dest.writeInt(fourthRating);
        dest.writeInt(fifthRating);
        dest.writeInt(sixthRating);
        dest.writeInt(seventhRating);
        dest.writeInt(cost);
        dest.writeInt(open);
        dest.writeString(scene);
        dest.writeString(impression);
        dest.writeString(title);
        dest.writeString(comment);
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks this creator up by the name CREATOR when unparcelling, so it has to stay
     * public static final.
     */
    public static final Creator<PostHotelReview> CREATOR = new Creator<PostHotelReview>() {
        @Override
        public PostHotelReview createFromParcel(Parcel in) {
            return new PostHotelReview(in);
        }

        @Override
        public PostHotelReview[] newArray(int size) {
            return new PostHotelReview[size];
        }
    };
}
