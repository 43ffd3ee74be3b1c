/*
 * Carries the server's answer to a point-usage check: prices, the discount coupon list, the
 * requested and actually applied points, and the maximum usable points. It moves through a Parcel.
 * writeToParcel writes the inherited error list and verErrorCd, then the fields in declaration
 * order. The Parcel constructor reads them back in exactly that order, and CREATOR exposes that
 * constructor to the Parcelable machinery.
 */
package net.brisavik.android.auth.json.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import net.brisavik.android.auth.json.model.AbstractAuth;
import net.brisavik.android.auth.json.model.PointCheckCoupon;

/**
 * ポイント利用チェック
 */
public final class ReservationPointCheck extends AbstractAuth implements Parcelable {
    /** 支払い金額 */
    public String payPrice;
    /** 実支払い金額 */
    public String payRealPrice;
    /** 割引金額 */
    public String discountPrice;
    /** 割引クーポン情報 */
    public List<PointCheckCoupon> discountCouponInfo;
    /** ユーザが入力した利用ポイント */
    public String usePoint;
    /** 実際に利用されるポイント */
    public String realUsePoint;
    /** ポイントの最大利用数 */
    public String pointMaxUse;

    public ReservationPointCheck() {
        // default constructor
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The same pair of inherited values leads the format, as in the other reservation models.
        dest.writeTypedList(error);
        dest.writeString(verErrorCd);
        dest.writeString(this.payPrice);
        dest.writeString(this.payRealPrice);
        dest.writeString(this.discountPrice);
        // The coupon list sits between the string fields, so its read must stay at the same
        // position. A null list round-trips as null.
        dest.writeTypedList(this.discountCouponInfo);
        dest.writeString(this.usePoint);
        dest.writeString(this.realUsePoint);
        dest.writeString(this.pointMaxUse);
    }

    /**
     * Reads must follow the write order exactly. Because only positions tie each value to its
     * field, a swapped pair would silently exchange, for example, usePoint and realUsePoint.
     */
    public ReservationPointCheck(Parcel in) {
        error = in.createTypedArrayList(Error.CREATOR);
        verErrorCd = in.readString();
        this.payPrice = in.readString();
        this.payRealPrice = in.readString();
        this.discountPrice = in.readString();
        // Elements are rebuilt with the CREATOR of PointCheckCoupon, which must be the same type
        // the list held when it was written.
        this.discountCouponInfo = in.createTypedArrayList(PointCheckCoupon.CREATOR);
        this.usePoint = in.readString();
        this.realUsePoint = in.readString();
        this.pointMaxUse = in.readString();
    }

    public static final Creator<ReservationPointCheck> CREATOR = new Creator<ReservationPointCheck>() {
        @Override
        public ReservationPointCheck createFromParcel(Parcel source) {
            return new ReservationPointCheck(source);
        }

        @Override
        public ReservationPointCheck[] newArray(int size) {
            return new ReservationPointCheck[size];
        }
    };
}
