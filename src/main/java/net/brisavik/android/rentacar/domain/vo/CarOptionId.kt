/*
 * Wraps a single Int that identifies a car option so it can be passed as a Parcelable and compared
 * by value. Unlike the size and genre ids, it is not a CarTypeId, and it writes its one int
 * directly. The parcel constructor reads back that single int.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

class CarOptionId(
        val value: Int
) : Parcelable {

    /**
     * Constructor to use when re-constructing object from a parcel
     *
     * @param source a parcel from which to read this object
     */
    private constructor(source: Parcel) : this(
            value = source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // This is the only value written, so the read side consumes exactly one int.
        writeInt(value)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only another CarOptionId can be equal; an unrelated id type holding the same int cannot.
        if (other !is CarOptionId) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash is the raw value, so option 7 hashes to 7, consistent with equals comparing
        // only the value.
        return value
    }

    override fun toString() =
            "CarOptionId(" +
                    "value=$value" +
                    ")"

    companion object {

        /**
         * Mandatory for Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CarOptionId> = object : Parcelable.Creator<CarOptionId> {

            override fun createFromParcel(source: Parcel) = CarOptionId(source)

            override fun newArray(size: Int) = arrayOfNulls<CarOptionId>(size)
        }

    }
}
