/*
 * Wraps a single Int capacity value so it can be passed as a Parcelable and compared by value. The
 * parcel constructor reads back the one int that writeToParcel writes.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

class CarCapacity(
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
        // This is the only value in the parcel, so the read side reads exactly one int.
        writeInt(value)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CarCapacity) return false

        // Two capacities are equal only when their ints match; the instances may differ.
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash is the raw value, so capacity 5 hashes to 5; this keeps it consistent with
        // equals.
        return value
    }

    override fun toString() =
            "CarCapacity(" +
                    "value=$value" +
                    ")"

    companion object {

        /**
         * Mandatory for Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CarCapacity> = object : Parcelable.Creator<CarCapacity> {

            override fun createFromParcel(source: Parcel) = CarCapacity(source)

            override fun newArray(size: Int) = arrayOfNulls<CarCapacity>(size)
        }

    }
}
