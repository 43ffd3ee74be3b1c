/*
 * Holds one benefit entry, a product code and its benefit text, as Parcelable data. writeToParcel
 * and the Parcel constructor must handle the two strings in the same order.
 */
package net.brisavik.android.auth.json.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 特典情報
 *
 * memberInfo.json/mailAddress.json
 */
public class BenefitsInfo implements Parcelable {

	/** 施設種類  */
	public String productCd;

	/** 特典情報文字列 */
	public String benefitsInfo;

	/**
	 * Reads the strings in the order writeToParcel wrote them, productCd first; a field written as
	 * null comes back as null.
	 */
	public BenefitsInfo(Parcel in) {
	 productCd = in.readString();
	 benefitsInfo = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

        @Override
        public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(productCd);
                dest.writeString(benefitsInfo);
        }

        public BenefitsInfo() {
        }

        public static final Parcelable.Creator<BenefitsInfo> CREATOR = new Parcelable.Creator<BenefitsInfo>() {
			@Override
			public BenefitsInfo createFromParcel(Parcel in) {
				return new BenefitsInfo(in);
			}

			@Override
			public BenefitsInfo[] newArray(int size) {
				return new BenefitsInfo[size];
			}
		};

}
