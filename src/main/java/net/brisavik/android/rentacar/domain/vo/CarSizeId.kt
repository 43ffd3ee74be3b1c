/*
 * Identifies a car size as a CarTypeId whose type is fixed to SIZE. Parcelling is delegated to
 * CarTypeId. The private parcel constructor reads back the int value, then reads and discards one
 * serializable value. Equality and hashing depend only on the int value.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

class CarSizeId(
        override val value: Int
) : CarTypeId(value, CarTypeId.Type.SIZE) {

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
     * passes Type.SIZE itself. If the parent's write order changes, both constructors must change
     * with it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is check means a CarGenreId with the same number never equals a CarSizeId.
        if (other !is CarSizeId) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        // Size 4 and genre 4 share hash 4, but they are still unequal because of the class check
        // in equals.
        return value
    }

    override fun toString() =
            "CarSizeId(" +
                    "value=$value" +
                    ")"

    companion object {

        /**
         * Mandatory for Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CarSizeId> = object : Parcelable.Creator<CarSizeId> {

            override fun createFromParcel(source: Parcel) = CarSizeId(source)

            override fun newArray(size: Int) = arrayOfNulls<CarSizeId>(size)
        }

    }
}
