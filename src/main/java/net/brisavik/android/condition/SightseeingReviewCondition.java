/*
 * Carries the review search conditions (spot id, minimum score, area code and name) between
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the fields in the
 * same order: spotId, minScore, areaCode, areaName. minScore is written as an int, the other three
 * as nullable strings.
 */
package net.brisavik.android.condition;

import android.os.Parcel;
import android.os.Parcelable;

public class SightseeingReviewCondition implements Parcelable {
    public String spotId = null; // スポットID
    public int minScore = 0; // 評価点
    public String areaCode = null;
    public String areaName = null;

    public SightseeingReviewCondition() {
    }

    public static final Parcelable.Creator<SightseeingReviewCondition> CREATOR = new Creator<SightseeingReviewCondition>() {
        @Override
        public SightseeingReviewCondition createFromParcel(Parcel in) {
            return new SightseeingReviewCondition(in);
        }

        @Override
        public SightseeingReviewCondition[] newArray(int size) {
            return new SightseeingReviewCondition[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(spotId);
        dest.writeInt(minScore);
        dest.writeString(areaCode);
        dest.writeString(areaName);
    }

    /**
     * The read order must match writeToParcel exactly, or the values end up in the wrong fields.
     */
    public SightseeingReviewCondition(Parcel in) {
        spotId = in.readString();
        minScore = in.readInt();
        areaCode = in.readString();
        areaName = in.readString();
    }
}
