/*
 * Holds a point reward campaign's id and end date and copies both strings through a Parcel, id
 * first.
 */
package net.brisavik.android.auth.json.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

/******************************************/
/* ポイントリワードキャンペーン情報 構造体
/******************************************/
public final class PointRewardCampaign implements Parcelable {
    public String pointRewardCampaignId;
    /**
     * The end date is kept as a string in the form it arrives; nothing here parses or compares it.
     */
    public String pointRewardCampaignEndDate;

    public PointRewardCampaign() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order is id, then end date; the constructor relies on it.
        out.writeString(pointRewardCampaignId);
        out.writeString(pointRewardCampaignEndDate);
    }

    public PointRewardCampaign(Parcel in) {
        // Reads in the same order as writeToParcel.
        pointRewardCampaignId = in.readString();
        pointRewardCampaignEndDate = in.readString();
    }

    public static final Parcelable.Creator<PointRewardCampaign> CREATOR = new Parcelable.Creator<PointRewardCampaign>() {
        public PointRewardCampaign createFromParcel(Parcel in) {
            return new PointRewardCampaign(in);
        }

        public PointRewardCampaign[] newArray(int size) {
            return new PointRewardCampaign[size];
        }
    };
}
