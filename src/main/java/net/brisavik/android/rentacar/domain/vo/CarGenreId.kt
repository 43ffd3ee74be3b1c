/*
 * Identifies a car genre as a CarTypeId whose type is fixed to GENRE. Parcelling is delegated to
 * CarTypeId. The private parcel constructor reads back the int value, then reads and discards one
 * serializable value. Equality and hashing depend only on the int value.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

class CarGenreId(
        override val value: Int
) : CarTypeId(value, CarTypeId.Type.GENRE) {

    /**
     * Constructor to use when re-constructing object from a parcel
     *
     * @param source a parcel from which to read this object
     */
    private constructor(source: Parcel) : this(
            value = source.readInt().also { source.readSerializable() }
    )

    /**
     * The parcel constructor relies on this parent layout being an int followed by one
     * serializable value. It reads the int and drops the serializable, because this class always
     * passes Type.GENRE itself. If the parent's write order changes, both constructors must change
     * with it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is check means a CarSizeId with the same number never equals a CarGenreId.
        if (other !is CarGenreId) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        // Genre 3 and size 3 share hash 3, but they are still unequal because of the class check
        // in equals.
        return value
    }

    override fun toString() =
            "CarGenreId(" +
                    "value=$value" +
                    ")"

    companion object {

        /**
         * Mandatory for Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CarGenreId> = object : Parcelable.Creator<CarGenreId> {

            override fun createFromParcel(source: Parcel) = CarGenreId(source)

            override fun newArray(size: Int) = arrayOfNulls<CarGenreId>(size)
        }

    }
}
