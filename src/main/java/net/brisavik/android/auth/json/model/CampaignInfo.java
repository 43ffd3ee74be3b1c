/*
 * Carries a campaign point count along with the inherited error list and verErrorCd, and flattens
 * all three into a Parcel and back.
 */
package net.brisavik.android.auth.json.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * memberInfo.json の campaign_info 情報Class
 */
public class CampaignInfo extends AbstractAuth implements Parcelable {

    /** ポイント付与数 */
    public String point;

    public CampaignInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Inherited fields go first. The Parcel constructor reads them back in this same order, so
        // a new field must be added at the same position in both methods.
        dest.writeTypedList(error);
        dest.writeString(verErrorCd);
        dest.writeString(point);
    }

    public CampaignInfo(Parcel in) {
        error = in.createTypedArrayList(Error.CREATOR);
        verErrorCd = in.readString();
        point = in.readString();
    }

    public static final Creator<CampaignInfo> CREATOR = new Creator<CampaignInfo>() {
        @Override
        public CampaignInfo createFromParcel(Parcel in) {
            return new CampaignInfo(in);
        }

        @Override
        public CampaignInfo[] newArray(int size) {
            return new CampaignInfo[size];
        }
    };
}
