/*
 * Pairs a genre identifier with its display name and parcels both. The id is nested with
 * writeParcelable and rebuilt by readParcelable using CarGenreId's class loader. The name follows
 * as a string, in the same order on both sides.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

class CarGenreName(
        val id: CarGenreId,
        val name: String
) : Parcelable {

    /**
     * Constructor to use when re-constructing object from a parcel
     *
     * @param source a parcel from which to read this object
     */
    private constructor(source: Parcel) : this(
            id = source.readParcelable(CarGenreId::class.java.classLoader)!!,
            name = source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // writeParcelable stores the object's class name with its data, so the reading side can
        // find CarGenreId's CREATOR through the given class loader.
        writeParcelable(id, flags)
        // The read side applies !! to this string, so a null name cannot survive the round trip.
        writeString(name)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CarGenreName) return false

        // Delegates to CarGenreId.equals, which compares only the int value.
        if (id != other.id) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: id value 2 and a name whose hash is h give 31 * 2 + h.
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString() =
            "CarGenreName(" +
                    "id=$id, " +
                    "name=$name" +
                    ")"

    companion object {

        /**
         * Mandatory for Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CarGenreName> = object : Parcelable.Creator<CarGenreName> {

            override fun createFromParcel(source: Parcel) = CarGenreName(source)

            override fun newArray(size: Int) = arrayOfNulls<CarGenreName>(size)
        }

    }
}
