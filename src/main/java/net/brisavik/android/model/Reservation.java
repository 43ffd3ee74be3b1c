/*
 * Holds every value a plan booking collects as public mutable fields that the booking screens set
 * and read directly, mostly as the strings later sent to the API. It travels between screens and
 * across recreation as a Parcel. writeToParcel writes each field in one fixed order, and the
 * Parcel constructor reads them back in that same order. CREATOR is how the platform calls that
 * constructor. The coupon helpers work only on the two coupon strings and their side flags, and
 * leave the rest of the booking as it is.
 */
package net.brisavik.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What is entered while booking a plan (ReservationActivity and its input, payment and confirm
 * fragments): the plan and stay, the guests of each room (one count a room in the lists), the
 * guest's name, address and contact, coupons and points, payment and card. Values are the texts
 * sent to the booking API; it is kept across recreation as a parcel.
 */
public class Reservation implements Parcelable {
    /**
     * These counts are plain ints with no range check here, so a fresh instance has zero rooms and
     * zero stays until a caller sets them.
     */
    public int roomCount;
    public int stayCount;
    public int midnightFlg;
    public int addressSelected;
    public int payPrice;
    /**
     * Goes into the parcel as an int, 1 for true and 0 for false, because it is read back with a
     * not-zero test.
     */
    public boolean isPromotionPlan;
    /**
     * Each guest list holds one text entry per room, so index i of every list describes room i; a
     * list may stay null, and a null list comes back null after a parcel round trip.
     */
    public ArrayList<String> manCnt;
    public ArrayList<String> womanCnt;
    public ArrayList<String> child1Num;
    public ArrayList<String> child2Num;
    public ArrayList<String> child3Num;
    public ArrayList<String> child4Num;
    public ArrayList<String> child5Num;
    /**
     * Every String field may be null; writeString and readString carry null through a parcel
     * unchanged, so an unset field stays unset after recreation.
     */
    public String h_id;
    public String planCd;
    public String roomCd;
    public String siteUrl;
    public String stayDay;
    public String checkinDate;
    public String checkinTime;
    public String payment;
    public String coupon;
    public String coupon2;
    public String couponGttDeductionFlg;
    public String coupon2GttDeductionFlg;
    public String couponUseBaseTotalPrice;
    public String defaultCouponSetFlg;
    public String selected1stCouponCapitalKbn;
    public String useGttCouponFlg;
    public String useJalanPoint;
    public String useCapPoint;
    public String simei1Kj;
    public String simei2Kj;
    public String capName1Kj;
    public String capName2Kj;
    public String capName1Kn;
    public String capName2Kn;
    public String tel;
    public String zip1;
    public String zip2;
    public String kenCd;
    public String kenName;
    public String prefectureCd;
    public String prefectureName;
    public String address;
    public String address1;
    public String addressInsFlg;
    public String ages;
    public String agesAgreementFlg;
    public String minorFlg;
    public String emailId;
    public String emailDomain;
    public String mailMagRcvFlg;
    public String capMailmagRcvFlg;
    public String closedMailmagRcvFlg;
    public String pamphFlg;
    public String pamphletRequestFlg;
    public String cldmPermission;
    public String yadRequest;
    public String repay;
    public String reply;
    public String doubleBookingConfirm;
    public String orderId;
    public String orderRowno;
    public String creditCardNo;
    public String creditCardOwner;
    public String creditCardSecCd;
    public String creditCardSaveFlg;
    public String creditCardSbpsToken;
    public String creditCardSbpsTokenKey;
    public String creditPaymentNo;
    public String ccExpiration;
    public String binNo;
    public String maskedCardNumberForAccertify;
    public String cardValidateTranId;
    public String cardInfoDispKbn;

    /**
     * Leaves every field at its default (0, false, null); the booking screens fill the fields one
     * by one, so no field is guaranteed to be set.
     */
    public Reservation() {
    }

    /** Drops the chosen coupons (first and second) and what came with them. */
    public void clearCouponInfo() {
        // Only these five fields are cleared; couponUseBaseTotalPrice, defaultCouponSetFlg,
        // useGttCouponFlg and the point fields keep their values, so a caller that also needs
        // those reset must do it itself.
        coupon = null;
        coupon2 = null;
        couponGttDeductionFlg = null;
        coupon2GttDeductionFlg = null;
        selected1stCouponCapitalKbn = null;
    }

    /**
     * The payment method the chosen coupons require: the card settle flag of the coupon strings
     * ("ID_price_cardSettleFlg_name"), the first coupon's before the second's; null when neither
     * names one (a coupon without a flag is written with "null" there).
     */
    public String getPaymentOnCoupons() {
        // The array fixes the order, so a flag on the first coupon wins even when the second names
        // a different one, and a null coupon is skipped. Example: coupon "A1_500_null_Spring"
        // gives nothing, so coupon2 "B2_300_1_Summer" is checked and returns "1".
        for (String info : new String[]{coupon, coupon2}) {
            if (info != null) {
                // The limit of 4 keeps any underscores of the name inside the last part, so
                // "C3_200_2_Early_Bird" still yields "2" at index 2; a string with fewer than
                // three parts, such as "C3_200", is passed over.
                String[] parts = info.split("_", 4);
                if (parts.length > 2 && parts[2].length() > 0 && !"null".equals(parts[2])) {
                    return parts[2];
                }
            }
        }
        return null;
    }

    /** The value of the booking reported to the analytics: the price paid, without the service fee. */
    public double calculateCommission() {
        // Widens the int price to double as is, so a booking whose payPrice was never set reports
        // 0.
        return payPrice;
    }

    /**
     * A Parcel holds values without names, so each read here must match the type and position of
     * the write in writeToParcel; adding or moving a field in only one of the two shifts every
     * later value.
     */
    protected Reservation(Parcel in) {
        roomCount = in.readInt();
        stayCount = in.readInt();
        midnightFlg = in.readInt();
        addressSelected = in.readInt();
        payPrice = in.readInt();
        isPromotionPlan = in.readInt() != 0;
        // createStringArrayList returns null for a list written as null, so a list that was never
        // set stays null instead of becoming empty.
        manCnt = in.createStringArrayList();
        womanCnt = in.createStringArrayList();
        child1Num = in.createStringArrayList();
        child2Num = in.createStringArrayList();
        child3Num = in.createStringArrayList();
        child4Num = in.createStringArrayList();
        child5Num = in.createStringArrayList();
        h_id = in.readString();
        planCd = in.readString();
        roomCd = in.readString();
        siteUrl = in.readString();
        stayDay = in.readString();
        checkinDate = in.readString();
        checkinTime = in.readString();
        payment = in.readString();
        coupon = in.readString();
        coupon2 = in.readString();
        couponGttDeductionFlg = in.readString();
        coupon2GttDeductionFlg = in.readString();
        couponUseBaseTotalPrice = in.readString();
        defaultCouponSetFlg = in.readString();
        selected1stCouponCapitalKbn = in.readString();
        useGttCouponFlg = in.readString();
        useJalanPoint = in.readString();
        useCapPoint = in.readString();
        simei1Kj = in.readString();
        simei2Kj = in.readString();
        capName1Kj = in.readString();
        capName2Kj = in.readString();
        capName1Kn = in.readString();
        capName2Kn = in.readString();
        tel = in.readString();
        zip1 = in.readString();
        zip2 = in.readString();
        kenCd = in.readString();
        kenName = in.readString();
        prefectureCd = in.readString();
        prefectureName = in.readString();
        address = in.readString();
        address1 = in.readString();
        addressInsFlg = in.readString();
        ages = in.readString();
        agesAgreementFlg = in.readString();
        minorFlg = in.readString();
        emailId = in.readString();
        emailDomain = in.readString();
        mailMagRcvFlg = in.readString();
        capMailmagRcvFlg = in.readString();
        closedMailmagRcvFlg = in.readString();
        pamphFlg = in.readString();
        pamphletRequestFlg = in.readString();
        cldmPermission = in.readString();
        yadRequest = in.readString();
        repay = in.readString();
        reply = in.readString();
        doubleBookingConfirm = in.readString();
        orderId = in.readString();
        orderRowno = in.readString();
        creditCardNo = in.readString();
        creditCardOwner = in.readString();
        creditCardSecCd = in.readString();
        creditCardSaveFlg = in.readString();
        creditCardSbpsToken = in.readString();
        creditCardSbpsTokenKey = in.readString();
        creditPaymentNo = in.readString();
        ccExpiration = in.readString();
        binNo = in.readString();
        maskedCardNumberForAccertify = in.readString();
        cardValidateTranId = in.readString();
        cardInfoDispKbn = in.readString();
    }

    /**
     * Writes the ints and the boolean first, then the seven guest lists, then the strings; this
     * order is the contract the Parcel constructor reads by.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(roomCount);
        dest.writeInt(stayCount);
        dest.writeInt(midnightFlg);
        dest.writeInt(addressSelected);
        dest.writeInt(payPrice);
        dest.writeInt(isPromotionPlan ? 1 : 0);
        dest.writeStringList(manCnt);
        dest.writeStringList(womanCnt);
        dest.writeStringList(child1Num);
        dest.writeStringList(child2Num);
        dest.writeStringList(child3Num);
        dest.writeStringList(child4Num);
        dest.writeStringList(child5Num);
        dest.writeString(h_id);
        dest.writeString(planCd);
        dest.writeString(roomCd);
        dest.writeString(siteUrl);
        dest.writeString(stayDay);
        dest.writeString(checkinDate);
        dest.writeString(checkinTime);
        dest.writeString(payment);
        dest.writeString(coupon);
        dest.writeString(coupon2);
        dest.writeString(couponGttDeductionFlg);
        dest.writeString(coupon2GttDeductionFlg);
        dest.writeString(couponUseBaseTotalPrice);
        dest.writeString(defaultCouponSetFlg);
        dest.writeString(selected1stCouponCapitalKbn);
        dest.writeString(useGttCouponFlg);
        dest.writeString(useJalanPoint);
        dest.writeString(useCapPoint);
        dest.writeString(simei1Kj);
        dest.writeString(simei2Kj);
        dest.writeString(capName1Kj);
        dest.writeString(capName2Kj);
        dest.writeString(capName1Kn);
        dest.writeString(capName2Kn);
        dest.writeString(tel);
        dest.writeString(zip1);
        dest.writeString(zip2);
        dest.writeString(kenCd);
        dest.writeString(kenName);
        dest.writeString(prefectureCd);
        dest.writeString(prefectureName);
        dest.writeString(address);
        dest.writeString(address1);
        dest.writeString(addressInsFlg);
        dest.writeString(ages);
        dest.writeString(agesAgreementFlg);
        dest.writeString(minorFlg);
        dest.writeString(emailId);
        dest.writeString(emailDomain);
        dest.writeString(mailMagRcvFlg);
        dest.writeString(capMailmagRcvFlg);
        dest.writeString(closedMailmagRcvFlg);
        dest.writeString(pamphFlg);
        dest.writeString(pamphletRequestFlg);
        dest.writeString(cldmPermission);
        dest.writeString(yadRequest);
        dest.writeString(repay);
        dest.writeString(reply);
        dest.writeString(doubleBookingConfirm);
        dest.writeString(orderId);
        dest.writeString(orderRowno);
        dest.writeString(creditCardNo);
        dest.writeString(creditCardOwner);
        dest.writeString(creditCardSecCd);
        dest.writeString(creditCardSaveFlg);
        dest.writeString(creditCardSbpsToken);
        dest.writeString(creditCardSbpsTokenKey);
        dest.writeString(creditPaymentNo);
        dest.writeString(ccExpiration);
        dest.writeString(binNo);
        dest.writeString(maskedCardNumberForAccertify);
        dest.writeString(cardValidateTranId);
        dest.writeString(cardInfoDispKbn);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * The platform looks up this static field by the name CREATOR to rebuild a Reservation from a
     * Parcel, for example when the activity holding it is recreated.
     */
    public static final Creator<Reservation> CREATOR = new Creator<Reservation>() {
        @Override
        public Reservation createFromParcel(Parcel in) {
            return new Reservation(in);
        }

        @Override
        public Reservation[] newArray(int size) {
            // Used for typed arrays of parcels; the slots start out null.
            return new Reservation[size];
        }
    };
}
