/*
 * Tracks, for each integer index, an original flight key and a backup key, each with a checked
 * flag, in a map of FlightKeyEntry. The setters create an entry when the index has none and then
 * change it in place. The getters and isChecked methods answer null or false for an index that has
 * no entry. The isChanged methods compare a stored key with a current one, and the Parcel methods
 * write the map as a count followed by one record per entry.
 */
package net.brisavik.android.condition;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;

public final class DpBackupFlightKeys implements Parcelable, Cloneable {

	/**
	 * One record per index. A new record has null keys and false flags, so setting one half leaves
	 * the other half empty.
	 */
	public class FlightKeyEntry {
		public String backupKey = null;
		public boolean backupChecked = false;
		public String flightKey = null;
		public boolean flightChecked = false;
	}
	/**
	 * The keys are the callers' indexes. They can be sparse, and an index is only present after
	 * one of the setters has run for it.
	 */
	public HashMap<Integer, FlightKeyEntry> _entries;

	public DpBackupFlightKeys() {

		_entries = new HashMap<Integer, FlightKeyEntry>();
	}

	@Override
	public DpBackupFlightKeys clone() {

		final DpBackupFlightKeys c = new DpBackupFlightKeys();

		// The map is new, but the FlightKeyEntry objects are shared. For example, if index 0
		// exists, c.setFlightKey(0, "X") changes that shared entry, and the original's
		// getFlightKey(0) then also returns "X".
		c._entries = new HashMap<Integer, FlightKeyEntry>(_entries);

		return c;
	}

	public String getFlightKey(int index) {

		final FlightKeyEntry entry = _entries.get(index);
		return (entry!=null) ? entry.flightKey : null;
	}

	public String getBackupKey(int index) {

		final FlightKeyEntry entry = _entries.get(index);
		return (entry!=null) ? entry.backupKey : null;
	}

	public void clearFlightKeys() {

		// Inside clearFlightKey, put only replaces the value of an existing key. That is not a
		// structural change to the HashMap, so looping over keySet while it runs does not throw
		// ConcurrentModificationException.
		for (Integer key : _entries.keySet()) {
			clearFlightKey(key);
		}
	}

	public void clearBackupKeys() {

		for (Integer key : _entries.keySet()) {
			clearBackupKey(key);
		}
	}

	/**
	 * Does nothing for an unknown index. Otherwise it clears only the flight half and keeps the
	 * entry in the map, so the backup key and its flag survive.
	 */
	public void clearFlightKey(int index) {

		final FlightKeyEntry entry = _entries.get(index);
		if (entry!=null) {
			entry.flightKey = null;
			entry.flightChecked = false;
			// The same object goes back under the same key, so the map's size and contents do not
			// change.
			_entries.put(index, entry);
		}
	}

	public void clearBackupKey(int index) {

		final FlightKeyEntry entry = _entries.get(index);
		if (entry!=null) {
			entry.backupKey = null;
			entry.backupChecked = false;
			_entries.put(index, entry);
		}
	}

	/**
	 * True only when both keys are non-empty and they differ. For example, stored "A" with current
	 * "B" gives true, while stored null with current "B", or stored "A" with current "", gives
	 * false.
	 */
	public boolean isFlightKeyChanged(int index, String currentKey) {

		final String origFlightKey = getFlightKey(index);

		return !TextUtils.isEmpty(origFlightKey)
				&& !TextUtils.isEmpty(currentKey)
				&& !origFlightKey.equals(currentKey);
	}

	public boolean isBackupKeyChanged(int index, String currentKey) {

		final String origBackupKey = getBackupKey(index);

		return !TextUtils.isEmpty(origBackupKey)
				&& !TextUtils.isEmpty(currentKey)
				&& !origBackupKey.equals(currentKey);
	}

	/**
	 * An index that was never set reads as unchecked.
	 */
	public boolean isFlightChecked(int index) {

		final FlightKeyEntry entry = _entries.get(index);
		return (entry!=null) ? entry.flightChecked : false;
	}

	public boolean isBackupChecked(int index) {

		final FlightKeyEntry entry = _entries.get(index);
		return (entry!=null) ? entry.backupChecked : false;
	}

	/**
	 * Even setting false creates an entry for a new index. That entry is then counted and written
	 * by writeToParcel.
	 */
	public void setFlightChecked(int index, boolean b) {

		FlightKeyEntry entry = _entries.get(index);
		if (entry==null) {
			entry = new FlightKeyEntry();
		}
		entry.flightChecked = b;
		_entries.put(index, entry);
	}

	public void setBackupChecked(int index, boolean b) {

		FlightKeyEntry entry = _entries.get(index);
		if (entry==null) {
			entry = new FlightKeyEntry();
		}
		entry.backupChecked = b;
		_entries.put(index, entry);
	}

	public void setFlightKey(int index, String key) {

		FlightKeyEntry entry = _entries.get(index);
		if (entry==null) {
			entry = new FlightKeyEntry();
		}
		entry.flightKey = key;
		_entries.put(index, entry);
	}

	public void setBackupKey(int index, String key) {

		FlightKeyEntry entry = _entries.get(index);
		if (entry==null) {
			entry = new FlightKeyEntry();
		}
		entry.backupKey = key;
		_entries.put(index, entry);
	}

	// ------------------------------------------------------------------------
	// Implements Parcelable
	// ------------------------------------------------------------------------
	public static final Parcelable.Creator<DpBackupFlightKeys> CREATOR = new Parcelable.Creator<DpBackupFlightKeys>() {
		public DpBackupFlightKeys createFromParcel(Parcel in) {
			return new DpBackupFlightKeys( in );
		}

		public DpBackupFlightKeys[] newArray(int size) {
			return new DpBackupFlightKeys[size];
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The count goes first so the constructor knows how many records to read. HashMap gives no
		// fixed key order, which is why each record carries its own index.
		dest.writeInt( _entries.size() );
		for (Integer key : _entries.keySet()) {

			dest.writeInt( key );

			final FlightKeyEntry entry = _entries.get(key);
			// The field order is backupKey, backupChecked, flightKey, flightChecked. The Parcel
			// constructor reads them in this same order.
			dest.writeString(entry.backupKey);
			dest.writeByte( (byte)(entry.backupChecked?1 : 0) );
			dest.writeString(entry.flightKey);
			dest.writeByte( (byte)(entry.flightChecked?1 : 0) );
		}
	}
	/**
	 * Each record becomes a fresh FlightKeyEntry, so after unparcelling no entries are shared with
	 * the writer.
	 */
	public DpBackupFlightKeys(Parcel in) {

		_entries = new HashMap<Integer, FlightKeyEntry>();

		final int sz = in.readInt();
		for (int i=0; i<sz; i++) {

			final int index = in.readInt();

			final FlightKeyEntry entry = new FlightKeyEntry();
			entry.backupKey = in.readString();
			entry.backupChecked = (in.readByte()!=0);
			entry.flightKey = in.readString();
			entry.flightChecked = (in.readByte()!=0);

			_entries.put(index, entry);
		}
	}
}
