/*
 * Pairs a size identifier with its display name and parcels both. The id is nested with
 * writeParcelable and rebuilt by readParcelable using CarSizeId's class loader. The name follows
 * as a string, in the same order on both sides. Car uses the name as the first part of
 * formatSizeAndGenres.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

class CarSizeName(
        val id: CarSizeId,
        val name: String
) : Parcelable {

    /**
     * Constructor to use when re-constructing object from a parcel
     *
     * @param source a parcel from which to read this object
     */
    private constructor(source: Parcel) : this(
            id = source.readParcelable(CarSizeId::class.java.classLoader)!!,
            name = source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // writeParcelable stores the object's class name with its data, so the reading side can
        // find CarSizeId's CREATOR through the given class loader.
        writeParcelable(id, flags)
        // The read side applies !! to this string, so a null name cannot survive the round trip.
        writeString(name)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CarSizeName) return false

        // Delegates to CarSizeId.equals, which compares only the int value.
        if (id != other.id) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: id value 1 and a name whose hash is h give 31 * 1 + h.
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString() =
            "CarSizeName(" +
                    "id=$id, " +
                    "name=$name" +
                    ")"

    companion object {

        /**
         * Mandatory for Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CarSizeName> = object : Parcelable.Creator<CarSizeName> {

            override fun createFromParcel(source: Parcel) = CarSizeName(source)

            override fun newArray(size: Int) = arrayOfNulls<CarSizeName>(size)
        }

    }
}
