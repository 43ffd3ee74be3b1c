/*
 * Holds whether the payment method may be changed, and the message to show when it may not, as two
 * strings carried through a Parcel. Unlike the response models beside it, this class does not
 * extend AbstractAuth, so no error list or verErrorCd is written. Only the two fields are written,
 * and they are read back in the same order.
 */
package net.brisavik.android.auth.json.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支払い方法変更情報
 */
public final class SettleTypeChangeInfo implements Parcelable {

    /** 支払い方法変更可否フラグ */
    public String settleTypeChangeFlg;
    /** 支払い方法変更不可時に表示するメッセージ */
    public String settleTypeChangeLimitMsg;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written before the message, and the Parcel constructor reads them in that
        // order. A null string round-trips as null.
        dest.writeString(this.settleTypeChangeFlg);
        dest.writeString(this.settleTypeChangeLimitMsg);
    }

    public SettleTypeChangeInfo() {
        // default constructor
    }

    public SettleTypeChangeInfo(Parcel in) {
        // Reversing these two reads would put the message text into the flag field and the flag
        // into the message field.
        this.settleTypeChangeFlg = in.readString();
        this.settleTypeChangeLimitMsg = in.readString();
    }

    public static final Creator<SettleTypeChangeInfo> CREATOR = new Creator<SettleTypeChangeInfo>() {
        @Override
        public SettleTypeChangeInfo createFromParcel(Parcel source) {
            return new SettleTypeChangeInfo(source);
        }

        @Override
        public SettleTypeChangeInfo[] newArray(int size) {
            return new SettleTypeChangeInfo[size];
        }
    };
}
