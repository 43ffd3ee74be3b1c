/*
 * Bundles the card list, brand set, display kind and validation transaction id with the inherited
 * error fields, and round-trips them through a Parcel. The nested CreditCard and CardBrand objects
 * are flattened into the same Parcel in place.
 */
package net.brisavik.android.auth.json.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * cardInfo.json INFO
 */
public final class CardInfo extends AbstractAuth implements Parcelable {

    /** カード情報 */
    public ArrayList<CreditCard> creditCard = new ArrayList<>();
    /** カードブランド */
    public CardBrand cardBrand;
    /** カード情報 表示区分 */
    public String cardInfoDispKbn;
    /** カード検証トランザクションID */
    public String cardValidateTranId;


    public CardInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(error);
        dest.writeString(verErrorCd);
        // writeList stores each CreditCard element together with its class name. Reading it back
        // therefore needs a class loader that can find CreditCard.
        dest.writeList(creditCard);
        dest.writeParcelable(cardBrand, flags);
        dest.writeString(cardInfoDispKbn);
        dest.writeString(cardValidateTranId);
    }

    public CardInfo(Parcel in) {
        error = in.createTypedArrayList(Error.CREATOR);
        verErrorCd = in.readString();
        // readList appends into the list made by the field initializer. That list is still empty
        // here because field initializers run before the constructor body.
        in.readList(creditCard, CreditCard.class.getClassLoader());
        cardBrand = in.readParcelable(CardInfo.class.getClassLoader());
        cardInfoDispKbn = in.readString();
        cardValidateTranId = in.readString();
    }

    public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>() {
        @Override
        public CardInfo createFromParcel(Parcel in) {
            return new CardInfo(in);
        }

        @Override
        public CardInfo[] newArray(int size) {
            return new CardInfo[size];
        }
    };
}
