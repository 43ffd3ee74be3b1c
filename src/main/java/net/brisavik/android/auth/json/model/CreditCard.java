/*
 * Carries one registered card between Android components as a Parcelable. Every field is a string,
 * written and read in the same fixed order, so the parcel constructor and writeToParcel must
 * change together. CREATOR rebuilds cards through that constructor.
 */
package net.brisavik.android.auth.json.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A credit card registered to the member (member API JSON), as the payment screen lists it.
 */
public class CreditCard implements Parcelable {
    public String creditPaymentNo;
    public String creditCardNo;
    public String maskedCcNumber;
    public String cardBrandCode;
    public String cardBrandName;
    public String partnerCardName;
    /**
     * The expiry year and month stay strings, in whatever format the JSON used.
     */
    public String creditCardLimitYear;
    public String creditCardLimitMonth;
    public String availableFlg;
    public String priorityFlg;
    public String binNumber;
    public String creditCardOwner;
    public String creditCardSaveFlg;
    public String trackingId;

    /**
     * Leaves every field null until assigned.
     */
    public CreditCard() {
    }

    /**
     * Reads the fields in writeToParcel's order. Since every field is a string, a swapped pair
     * would silently exchange values.
     */
    protected CreditCard(Parcel in) {
        creditPaymentNo = in.readString();
        creditCardNo = in.readString();
        maskedCcNumber = in.readString();
        cardBrandCode = in.readString();
        cardBrandName = in.readString();
        partnerCardName = in.readString();
        creditCardLimitYear = in.readString();
        creditCardLimitMonth = in.readString();
        availableFlg = in.readString();
        priorityFlg = in.readString();
        binNumber = in.readString();
        creditCardOwner = in.readString();
        creditCardSaveFlg = in.readString();
        trackingId = in.readString();
    }

    /**
     * Null fields are written as null strings and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(creditPaymentNo);
        dest.writeString(creditCardNo);
        dest.writeString(maskedCcNumber);
        dest.writeString(cardBrandCode);
        dest.writeString(cardBrandName);
        dest.writeString(partnerCardName);
        dest.writeString(creditCardLimitYear);
        dest.writeString(creditCardLimitMonth);
        dest.writeString(availableFlg);
        dest.writeString(priorityFlg);
        dest.writeString(binNumber);
        dest.writeString(creditCardOwner);
        dest.writeString(creditCardSaveFlg);
        dest.writeString(trackingId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel to unmarshal cards and card arrays, for example through createTypedArrayList.
     */
    public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel in) {
            return new CreditCard(in);
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };
}
