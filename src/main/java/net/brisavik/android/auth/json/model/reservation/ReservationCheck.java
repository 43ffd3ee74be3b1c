/*
 * Holds the result of a reservation check: totals, service values, point balances and limits, and
 * usability flags. These sit beside the error list and version error code that the class uses but
 * does not declare. writeToParcel writes those two inherited fields before its own, and the Parcel
 * constructor reads them first, so both sides share one layout. Every value except the error list
 * is a string passed through without parsing.
 */
package net.brisavik.android.auth.json.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

import net.brisavik.android.auth.json.model.AbstractAuth;

public final class ReservationCheck extends AbstractAuth implements Parcelable {
    public String totalPrice;
    public String service;
    public String serviceRate;
    public String useMonthCommonAddPoint;
    public String settleFlg;
    public String cardPaymentFlg;
    public String rsvPlanCheckCd;
    /**
     * Point amounts and limits are strings; any comparison between them needs parsing by the
     * caller.
     */
    public String availableTotalPoint;
    public String realPointUseLimitOneRsv;
    public String realUsePointOneMonth;
    public String realPointUseLimitOneMonth;
    public String availablePoint;
    public String cardUsableFlg;
    public String pointCanUseFlg;
    public String realPointCanUseFlg;
    public String pointNotUseType;
    public String realPointNotUseType;
    public String couponUseBaseTotalPrice;
    public String doubleBookingFlg;

    public ReservationCheck() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The inherited fields are written first. The error list uses writeTypedList, so elements
        // carry no class name and a null list stays null.
        out.writeTypedList(error);
        out.writeString(verErrorCd);    // version error check
        out.writeString(totalPrice);
        out.writeString(service);
        out.writeString(serviceRate);
        out.writeString(useMonthCommonAddPoint);
        out.writeString(settleFlg);
        out.writeString(cardPaymentFlg);
        out.writeString(rsvPlanCheckCd);
        out.writeString(availableTotalPoint);
        out.writeString(realPointUseLimitOneRsv);
        out.writeString(realUsePointOneMonth);
        out.writeString(realPointUseLimitOneMonth);
        out.writeString(availablePoint);
        out.writeString(cardUsableFlg);
        out.writeString(pointCanUseFlg);
        out.writeString(realPointCanUseFlg);
        out.writeString(pointNotUseType);
        out.writeString(realPointNotUseType);
        out.writeString(couponUseBaseTotalPrice);
        out.writeString(doubleBookingFlg);
    }

    public ReservationCheck(Parcel in) {
        // The two inherited fields must be read before the rest, matching writeToParcel;
        // Error.CREATOR rebuilds each list element.
        error = in.createTypedArrayList(Error.CREATOR);
        verErrorCd = in.readString();   // version error check
        totalPrice = in.readString();
        service = in.readString();
        serviceRate = in.readString();
        useMonthCommonAddPoint = in.readString();
        settleFlg = in.readString();
        cardPaymentFlg = in.readString();
        rsvPlanCheckCd = in.readString();
        availableTotalPoint = in.readString();
        realPointUseLimitOneRsv = in.readString();
        realUsePointOneMonth = in.readString();
        realPointUseLimitOneMonth = in.readString();
        availablePoint = in.readString();
        cardUsableFlg = in.readString();
        pointCanUseFlg = in.readString();
        realPointCanUseFlg = in.readString();
        pointNotUseType = in.readString();
        realPointNotUseType = in.readString();
        couponUseBaseTotalPrice = in.readString();
        // This is the last field read. Any new field must be appended here and at the end of
        // writeToParcel.
        doubleBookingFlg = in.readString();
    }

    public static final Parcelable.Creator<ReservationCheck> CREATOR = new Parcelable.Creator<ReservationCheck>() {
        public ReservationCheck createFromParcel(Parcel in) {
            return new ReservationCheck(in);
        }

        public ReservationCheck[] newArray(int size) {
            return new ReservationCheck[size];
        }
    };
}
