/*
 * Holds one air-change search condition, sends its airport, direction and flight-key values as
 * request parameters, copies itself and travels through a Parcel. addParams passes only outInFlag,
 * depAptCode, arrAptCode and selectedFlightKey to DpConditionHelper, so changed, flightType,
 * messages and note never reach the parameter map. writeToParcel and the Parcel constructor must
 * keep the same field order, because a Parcel has no field names.
 */
package net.brisavik.android.condition;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.history.DpConditionHelper;

import net.brisavik.android.model.DpMessage;

public final class DpAirChangeCondition implements Parcelable, Cloneable{

	public boolean changed;
	public int outInFlag;

	public String flightType;
	public String depAptCode;
	public String arrAptCode;
	public String selectedFlightKey;
	public ArrayList<DpMessage> messages;
	public String note;

	public DpAirChangeCondition() {
		changed = false;
		outInFlag = 0;

		flightType = null;
		depAptCode = null;
		arrAptCode = null;
		selectedFlightKey = null;
		messages = null;
		note = null;
	}

	/**
	 * Four fields are written under the request keys outInFlg, depAptCd, arrAptCd and
	 * selectedFlightKey, in that order, into a LinkedHashMap that keeps insertion order.
	 */
	public void addParams(LinkedHashMap<String, String> out) {

		DpConditionHelper.putIntOrRemove(out, "outInFlg", outInFlag);
		DpConditionHelper.putStringOrRemove(out, "depAptCd", depAptCode);
		DpConditionHelper.putStringOrRemove(out, "arrAptCd", arrAptCode);
		DpConditionHelper.putStringOrRemove(out, "selectedFlightKey", selectedFlightKey);
	}

	@Override
	public DpAirChangeCondition clone() {

		final DpAirChangeCondition c = new DpAirChangeCondition();

		c.changed = changed;
		c.outInFlag = outInFlag;

		c.flightType = flightType;
		c.depAptCode = depAptCode;
		c.arrAptCode = arrAptCode;
		c.selectedFlightKey = selectedFlightKey;
		// Only the list reference is copied, so the clone and the original share one messages
		// list, and adding to or removing from it shows in both.
		c.messages = messages;
		c.note = note;

		return c;
	}

	// ------------------------------------------------------------------------
	// Implements Parcelable
	// ------------------------------------------------------------------------
	public static final Parcelable.Creator<DpAirChangeCondition> CREATOR = new Parcelable.Creator<DpAirChangeCondition>() {
		public DpAirChangeCondition createFromParcel(Parcel in) {
			return new DpAirChangeCondition( in );
		}

		public DpAirChangeCondition[] newArray(int size) {
			return new DpAirChangeCondition[size];
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The boolean goes out as one byte, 1 or 0, and the Parcel constructor reads any nonzero
		// byte back as true.
		dest.writeByte( (byte)(changed?1 : 0) );
		dest.writeInt( outInFlag );

		dest.writeString(flightType);
		dest.writeString(depAptCode);
		dest.writeString(arrAptCode);
		dest.writeString(selectedFlightKey);
		// Java serialization writes the list, so every DpMessage in it must be Serializable or
		// writing fails.
		dest.writeSerializable(messages);
		dest.writeString(note);
	}
	public DpAirChangeCondition(Parcel in) {
		// Reads come in exactly the order writeToParcel wrote them. Adding or moving a field means
		// changing both methods the same way.
		changed = (in.readByte()!=0);
		outInFlag = in.readInt();

		flightType = in.readString();
		depAptCode = in.readString();
		arrAptCode = in.readString();
		selectedFlightKey = in.readString();
		messages = (ArrayList<DpMessage>)in.readSerializable();
		note = in.readString();
	}
}
