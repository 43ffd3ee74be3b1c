/*
 * Wraps an integer id so it can travel in a Parcel as a single int.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

data class CompensationId(val value: Int) : Parcelable {

	/**
	 * Private, so parcels are read only through CREATOR; it expects exactly the one int that
	 * writeToParcel wrote.
	 */
	private constructor(source: Parcel) : this(source.readInt())

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(value)
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<CompensationId> {
			override fun createFromParcel(parcel: Parcel) = CompensationId(parcel)

			override fun newArray(size: Int) = arrayOfNulls<CompensationId>(size)
		}
	}
}
