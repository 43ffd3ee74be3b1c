/*
 * Carries an integer id tagged with a SIZE or GENRE Type across a Parcel, and the CREATOR turns
 * each unparcelled value back into a CarSizeId or CarGenreId according to that tag.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

open class CarTypeId(open val value: Int, val type: Type) : Parcelable {

	/**
	 * Reads must follow writeToParcel's order, int first and then the serialized enum, or the
	 * value and type come back misaligned.
	 */
	constructor(source: Parcel) : this(source.readInt(), source.readSerializable() as Type)

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(value)
		dest.writeSerializable(type)
	}

	enum class Type(val code: Int) {
		SIZE(0),
		GENRE(1);
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<CarTypeId> {
			override fun createFromParcel(parcel: Parcel): CarTypeId {
				// Read the base id, then rebuild the concrete subtype from its type
				return CarTypeId(parcel).let {
					when (it.type) {
						Type.SIZE -> CarSizeId(it.value)
						Type.GENRE -> CarGenreId(it.value)
					}
				}
			}

			override fun newArray(size: Int): Array<CarTypeId?> = arrayOfNulls(size)
		}
	}
}
