/*
 * Carries a sightseeing review draft between the input and confirm screens as public fields and a
 * parcel. Nine ints come first, six ratings and the visit year, month and day, all starting at -1,
 * then twenty-seven strings that stay null until answered. writeToParcel and the parcel
 * constructor walk this same order, ints then strings, and must stay in step.
 */
package net.brisavik.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sightseeing review being written (input, then confirm and post): ratings 1-5 and the visit date, -1 while not chosen; the other answers are the texts or codes sent with the post, null while not chosen.
 */
public class PostSightseeingReview implements Parcelable {
    /**
     * Every int here starts at -1, so a draft parcelled before anything is picked restores with
     * the same not-chosen marks.
     */
    public int mTotalRating = -1;
    public int mRatingFuniki = -1;
    public int mRatingGotouchi = -1;
    public int mRatingPrice = -1;
    public int mRatingService = -1;
    public int mRatingTaste = -1;
    /**
     * Year, month and day are set separately, so one may hold a value while the others are still
     * -1.
     */
    public int mVisitYear = -1;
    public int mVisitMonth = -1;
    public int mVisitDay = -1;
    /**
     * Parcel writes a null string and reads it back as null, so an unanswered item stays
     * unanswered across recreation.
     */
    public String mTitle;
    public String mComment;
    public String mTime;
    public String mPrice;
    public String mDwellTime;
    public String mCongestion;
    public String mCompanion;
    public String mCompanionCount;
    public String mCompanionDetailChild;
    public String mCompanionDetailParents;
    public String mCompanionDetailSpouse;
    public String mCompanionDetailOther;
    public String mCompanionChildAge0_1;
    public String mCompanionChildAge2_3;
    public String mCompanionChildAge4_6;
    public String mCompanionChildAge7_12;
    public String mCompanionChildAgeMoreThan13;
    public String mEquipmentParking;
    public String mEquipmentToilet;
    public String mEquipmentCloakRoom;
    public String mEquipmentRest;
    public String mEquipmentChangingNappies;
    public String mEquipmentNursingRoom;
    public String mEquipmentBabyCarriage;
    public String mEquipmentBarrierFree;
    /**
     * Only the picture's path travels in the parcel, as a string; the image data itself is not
     * carried.
     */
    public String mReviewPicturePath;
    public String mPictureComment;

    public PostSightseeingReview() {
    }

    /**
     * Parcel keeps no field names, so reads must follow writeToParcel: nine readInt calls, then
     * twenty-seven readString calls. One line out of place shifts every later value, e.g. the
     * comment text landing in mTitle.
     */
    protected PostSightseeingReview(Parcel in) {
        mTotalRating = in.readInt();
        mRatingFuniki = in.readInt();
        mRatingGotouchi = in.readInt();
        mRatingPrice = in.readInt();
        mRatingService = in.readInt();
        mRatingTaste = in.readInt();
        mVisitYear = in.readInt();
        mVisitMonth = in.readInt();
        mVisitDay = in.readInt();
        // This is the first string read; from here the order must match the writeString calls
        // field for field.
        mTitle = in.readString();
        mComment = in.readString();
        mTime = in.readString();
        mPrice = in.readString();
        mDwellTime = in.readString();
        mCongestion = in.readString();
        mCompanion = in.readString();
        mCompanionCount = in.readString();
        mCompanionDetailChild = in.readString();
        mCompanionDetailParents = in.readString();
        mCompanionDetailSpouse = in.readString();
        mCompanionDetailOther = in.readString();
        mCompanionChildAge0_1 = in.readString();
        mCompanionChildAge2_3 = in.readString();
        mCompanionChildAge4_6 = in.readString();
        mCompanionChildAge7_12 = in.readString();
        mCompanionChildAgeMoreThan13 = in.readString();
        mEquipmentParking = in.readString();
        mEquipmentToilet = in.readString();
        mEquipmentCloakRoom = in.readString();
        mEquipmentRest = in.readString();
        mEquipmentChangingNappies = in.readString();
        mEquipmentNursingRoom = in.readString();
        mEquipmentBabyCarriage = in.readString();
        mEquipmentBarrierFree = in.readString();
        mReviewPicturePath = in.readString();
        mPictureComment = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints are written first so the constructor's readInt calls line up; a new field needs the
        // same position in both methods.
        dest.writeInt(mTotalRating);
        dest.writeInt(mRatingFuniki);
        dest.writeInt(mRatingGotouchi);
        dest.writeInt(mRatingPrice);
        dest.writeInt(mRatingService);
        dest.writeInt(mRatingTaste);
        dest.writeInt(mVisitYear);
        dest.writeInt(mVisitMonth);
        dest.writeInt(mVisitDay);
        dest.writeString(mTitle);
        dest.writeString(mComment);
        dest.writeString(mTime);
        dest.writeString(mPrice);
        dest.writeString(mDwellTime);
        dest.writeString(mCongestion);
        dest.writeString(mCompanion);
        dest.writeString(mCompanionCount);
        dest.writeString(mCompanionDetailChild);
        dest.writeString(mCompanionDetailParents);
        dest.writeString(mCompanionDetailSpouse);
        dest.writeString(mCompanionDetailOther);
        dest.writeString(mCompanionChildAge0_1);
        dest.writeString(mCompanionChildAge2_3);
        dest.writeString(mCompanionChildAge4_6);
        dest.writeString(mCompanionChildAge7_12);
        dest.writeString(mCompanionChildAgeMoreThan13);
        dest.writeString(mEquipmentParking);
        dest.writeString(mEquipmentToilet);
        dest.writeString(mEquipmentCloakRoom);
        dest.writeString(mEquipmentRest);
        dest.writeString(mEquipmentChangingNappies);
        dest.writeString(mEquipmentNursingRoom);
        dest.writeString(mEquipmentBabyCarriage);
        dest.writeString(mEquipmentBarrierFree);
        dest.writeString(mReviewPicturePath);
        dest.writeString(mPictureComment);
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this creator by the name CREATOR when rebuilding the draft, so it has to stay
     * public static final.
     */
    public static final Creator<PostSightseeingReview> CREATOR = new Creator<PostSightseeingReview>() {
        @Override
        public PostSightseeingReview createFromParcel(Parcel in) {
            return new PostSightseeingReview(in);
        }

        @Override
        public PostSightseeingReview[] newArray(int size) {
            // Lets Android build a typed array when several drafts are unparcelled together.
            return new PostSightseeingReview[size];
        }
    };
}
