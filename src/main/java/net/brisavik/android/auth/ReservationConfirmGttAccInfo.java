/*
 * Parcelable holder of three strings. writeToParcel and the Parcel constructor must keep the same
 * order (kind, name, then campaign name) because Parcel values are read back by position.
 */
package net.brisavik.android.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * GTT AccType の付加情報
 */
public final class ReservationConfirmGttAccInfo implements Parcelable {

	/**
	 * GTTポリシーの種類
	 */
	public String gttPolicyKind;

	/**
	 * GTTポリシーの名称
	 */
	public String gttPolicyName;

	/**
	 * Accキャンペーンの名称
	 */
	public String accCampaignName;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(gttPolicyKind);
		dest.writeString(gttPolicyName);
		dest.writeString(accCampaignName);
	}

	/**
	 * CREATOR is the static field Android looks up to rebuild instances and arrays from a Parcel.
	 */
	public static final Creator<ReservationConfirmGttAccInfo> CREATOR = new Creator<ReservationConfirmGttAccInfo>() {
		@Override
		public ReservationConfirmGttAccInfo createFromParcel(Parcel source) {
			return new ReservationConfirmGttAccInfo(source);
		}

		@Override
		public ReservationConfirmGttAccInfo[] newArray(int size) {
			return new ReservationConfirmGttAccInfo[size];
		}
	};

	/**
	 * Reads in the order writeToParcel wrote; null strings come back as null.
	 */
	public ReservationConfirmGttAccInfo(Parcel source) {
		gttPolicyKind = source.readString();
		gttPolicyName = source.readString();
		accCampaignName = source.readString();
	}

	public ReservationConfirmGttAccInfo() {
		super();

		// 何もしない
	}
}
