package net.brisavik.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A card just entered on the card input page (InputCreditCardActivity's result): the payment token and key, masked number, expiry, brand, holder, validation id and BIN, as the page returned them. Kept across recreation as a parcel.
 */
public class InputCreditCard implements Parcelable {
    public String sbpsToken;
    public String sbpsTokenKey;
    public String maskedCcNumber;
    public String ccExpiration;
    public String cardBrandCode;
    public String cardHolder;
    public String cardValidateTranId;
    public String binNo;

    public InputCreditCard() {
    }

    protected InputCreditCard(Parcel in) {
        sbpsToken = in.readString();
        sbpsTokenKey = in.readString();
        maskedCcNumber = in.readString();
        ccExpiration = in.readString();
        cardBrandCode = in.readString();
        cardHolder = in.readString();
        cardValidateTranId = in.readString();
        binNo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sbpsToken);
        dest.writeString(sbpsTokenKey);
        dest.writeString(maskedCcNumber);
        dest.writeString(ccExpiration);
        dest.writeString(cardBrandCode);
        dest.writeString(cardHolder);
        dest.writeString(cardValidateTranId);
        dest.writeString(binNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InputCreditCard> CREATOR = new Creator<InputCreditCard>() {
        @Override
        public InputCreditCard createFromParcel(Parcel in) {
            return new InputCreditCard(in);
        }

        @Override
        public InputCreditCard[] newArray(int size) {
            return new InputCreditCard[size];
        }
    };
}
