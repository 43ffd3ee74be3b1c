/*
 * Groups five card-brand strings, one field per brand. It copies them to and from a Parcel so the
 * object can be passed between Android components, and CardInfo nests it there.
 */
package net.brisavik.android.auth.json.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * cardInfo.json cardBrand プロパティ クラス
 */
public final class CardBrand implements Parcelable {
    /** ビザ ENUM */
    public String cardBrandVisa;
    /** マスターカード ENUM */
    public String cardBrandMast;
    /** ダイナース ENUM */
    public String cardBrandDns;
    /** ジェーシービー ENUM */
    public String cardBrandJcb;
    /** アメックス ENUM */
    public String cardBrandAmex;

    public CardBrand() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is cardBrandVisa, cardBrandMast, cardBrandDns, cardBrandJcb,
        // cardBrandAmex, and CardBrand(Parcel) reads in that same order. Swapping two lines in
        // only one of the methods does not fail; it silently swaps the two brand values.
        dest.writeString(cardBrandVisa);
        dest.writeString(cardBrandMast);
        dest.writeString(cardBrandDns);
        dest.writeString(cardBrandJcb);
        dest.writeString(cardBrandAmex);
    }

    public CardBrand(Parcel in) {
        cardBrandVisa = in.readString();
        cardBrandMast = in.readString();
        cardBrandDns = in.readString();
        cardBrandJcb = in.readString();
        cardBrandAmex = in.readString();
    }

    /**
     * The framework uses this to rebuild instances, as readParcelable in CardInfo does. newArray
     * only allocates an array of null slots.
     */
    public static final Creator<CardBrand> CREATOR = new Creator<CardBrand>() {
        @Override
        public CardBrand createFromParcel(Parcel in) {
            return new CardBrand(in);
        }

        @Override
        public CardBrand[] newArray(int size) {
            return new CardBrand[size];
        }
    };
}
