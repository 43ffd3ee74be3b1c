/*
 * Carries the result of a completed reservation from the server model between Android components
 * through a Parcel. Most fields are strings, and one linked-account object is nested inside.
 * writeToParcel writes the inherited error list and verErrorCd first, then this class's fields in
 * a fixed sequence. The Parcel constructor reads them back in exactly that sequence, and CREATOR
 * hands that constructor to the Parcelable machinery.
 */
package net.brisavik.android.auth.json.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

import net.brisavik.android.auth.ReservationConfirmGttAccInfo;
import net.brisavik.android.auth.json.model.AbstractAuth;

/**
 * 予約完了
 */
public final class ReservationComplete extends AbstractAuth implements Parcelable {
    /** 予約番号 */
    public String rsvNo;
    /** 予約日時 */
    public String rsvTime;
    /** 施設コード */
    public String h_id;
    /** 施設名 */
    public String yadName;
    /** カード決済完了フラグ */
    public String cardSettleFinishFlg;
    /** 住所情報登録エラーフラグ */
    public String addressInsErrFlg;
    /** 連携アカウント情報 */
    public ReservationConfirmGttAccInfo gttAccInfo;
    /** セッションキー */
    public String sessionKey;
    /** 二重予約フラグ */
    public String doubleBookingFlg;
    /** 注文ID */
    public String orderId;
    /** 注文枝番 */
    public String orderRowno;
    /** 予約区分 */
    public String rsvKbn;
    /** アプリ予約区分 */
    public String AppsRsvKbn;

    public ReservationComplete() {
        // default constructor
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the flattened contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The inherited fields go first here and in every sibling model, so the reading
        // constructor can restore them in the same two slots. A null list is written as a marker
        // and comes back as null.
        dest.writeTypedList(error);
        dest.writeString(verErrorCd);
        dest.writeString(this.rsvNo);
        dest.writeString(this.rsvTime);
        dest.writeString(this.h_id);
        dest.writeString(this.yadName);
        dest.writeString(this.cardSettleFinishFlg);
        dest.writeString(this.addressInsErrFlg);
        dest.writeString(this.sessionKey);
        dest.writeString(this.doubleBookingFlg);
        dest.writeString(this.orderId);
        dest.writeString(this.orderRowno);
        dest.writeString(this.rsvKbn);
        dest.writeString(this.AppsRsvKbn);
        // gttAccInfo is written last even though it is declared earlier. The read at the end of
        // the Parcel constructor must stay last to match. Moving either one alone would shift
        // every later value by one slot.
        dest.writeParcelable(this.gttAccInfo, flags);
    }

    public ReservationComplete(Parcel in) {
        error = in.createTypedArrayList(Error.CREATOR);
        verErrorCd = in.readString();
        this.rsvNo = in.readString();
        this.rsvTime = in.readString();
        this.h_id = in.readString();
        this.yadName = in.readString();
        this.cardSettleFinishFlg = in.readString();
        this.addressInsErrFlg = in.readString();
        this.sessionKey = in.readString();
        this.doubleBookingFlg = in.readString();
        this.orderId = in.readString();
        this.orderRowno = in.readString();
        this.rsvKbn = in.readString();
        this.AppsRsvKbn = in.readString();
        // writeParcelable stores the concrete class name, so a class loader is needed to resolve
        // it. This class's own loader is used, and it must be able to load
        // ReservationConfirmGttAccInfo.
        this.gttAccInfo = in.readParcelable(ReservationComplete.class.getClassLoader());
    }

    public static final Creator<ReservationComplete> CREATOR = new Creator<ReservationComplete>() {
        @Override
        public ReservationComplete createFromParcel(Parcel source) {
            return new ReservationComplete(source);
        }

        @Override
        public ReservationComplete[] newArray(int size) {
            return new ReservationComplete[size];
        }
    };
}
