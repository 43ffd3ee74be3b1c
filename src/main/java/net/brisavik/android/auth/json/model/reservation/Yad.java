/*
 * Groups a name, a reward point rate, a campaign end date and a nested campaign object into one
 * Parcelable value for the class named Yad. writeToParcel writes the four fields in declaration
 * order, and the Parcel constructor reads them back in that same order. CREATOR builds instances
 * through that constructor. There is no inherited error data in this class.
 */
package net.brisavik.android.auth.json.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

public final class Yad implements Parcelable {

    /** 施設名称 */
    public String yadName;
    /** ポイント還元率 */
    public Integer rewardPointRate;
    /** キャッシュレスキャンペーン終了日 */
    public String cashlessCampaignEndDate;
    /** ポイント還元キャンペーン情報 */
    public PointRewardCampaign pointRewardCampaign;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.yadName);
        // The rate is a boxed Integer written through writeSerializable, so a missing rate stays
        // null after unparcelling instead of turning into zero.
        dest.writeSerializable(this.rewardPointRate);
        dest.writeString(this.cashlessCampaignEndDate);
        dest.writeParcelable(this.pointRewardCampaign, flags);
    }

    public Yad() {
        // default constructor
    }

    public Yad(Parcel in) {
        this.yadName = in.readString();
        this.rewardPointRate = (Integer) in.readSerializable();
        this.cashlessCampaignEndDate = in.readString();
        // Plan is used only to obtain a class loader. That loader must be able to resolve the
        // PointRewardCampaign class name recorded by writeParcelable. A null campaign is read back
        // as null.
        this.pointRewardCampaign = in.readParcelable(Plan.class.getClassLoader());
    }

    public static final Creator<Yad> CREATOR = new Creator<Yad>() {
        @Override
        public Yad createFromParcel(Parcel source) {
            return new Yad(source);
        }

        @Override
        public Yad[] newArray(int size) {
            return new Yad[size];
        }
    };
}
