/*
 * Describes one rental car model and carries it through a Parcel, nesting the Parcelable capacity,
 * size and genre objects inside its own parcel. The private parcel constructor reads fields in the
 * same order writeToParcel writes them. The two enums travel as their constant names and are
 * rebuilt with valueOf. formatSizeAndGenres builds a display line from the size name and the genre
 * names.
 */
package net.brisavik.android.rentacar.domain.vo

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

import net.brisavik.android.rentacar.R

import rentacar.model.SmokingType
import rentacar.model.TransmissionType

/**
 * Every property is non-null. The parcel constructor therefore uses !! on each read, and a missing
 * value fails with a NullPointerException instead of yielding a partial Car.
 */
class Car(
        val capacity: CarCapacity,
        val imageUrl: String,
        val modelName: String,
        val smokingType: SmokingType,
        val transmissionType: TransmissionType,
        val size: CarSizeName,
        val genres: List<CarGenreName>
) : Parcelable {

    /**
     * Constructor to use when re-constructing object from a parcel
     *
     * @param source a parcel from which to read this object
     */
    private constructor(source: Parcel) : this(
            capacity = source.readParcelable(CarCapacity::class.java.classLoader)!!,
            imageUrl = source.readString()!!,
            modelName = source.readString()!!,
            smokingType = SmokingType.valueOf(source.readString()!!),
            transmissionType = TransmissionType.valueOf(source.readString()!!),
            size = source.readParcelable(CarSizeName::class.java.classLoader)!!,
            genres = ArrayList<CarGenreName>().also { source.readList(it, CarGenreName::class.java.classLoader) }
    )

    /**
     * Example: size "Compact", genres "SUV" and "Wagon", and a separator of "," give
     * "Compact,SUV,Wagon". With an empty genre list, the result is "Compact," because the
     * separator after the size is always appended.
     */
    fun formatSizeAndGenres(context: Context): String {
        val separator = context.getString(R.string.rentacar_common_comma)
        return size.name +
                separator +
                genres.joinToString(separator) { it.name }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(capacity, flags)
        writeString(imageUrl)
        writeString(modelName)
        // The enum is stored as its name. On read, valueOf throws IllegalArgumentException if that
        // name is not a constant of the enum in the reading process.
        writeString(smokingType.name)
        writeString(transmissionType.name)
        writeParcelable(size, flags)
        // The reading side passes CarGenreName's class loader to readList so each element can be
        // rebuilt through its CREATOR.
        writeList(genres)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Car) return false

        if (capacity != other.capacity) return false
        if (imageUrl != other.imageUrl) return false
        if (modelName != other.modelName) return false
        if (smokingType != other.smokingType) return false
        if (transmissionType != other.transmissionType) return false
        if (size != other.size) return false
        // List equality is element by element and in order, so the same genres in a different
        // order make two cars unequal.
        if (genres != other.genres) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 before adding the next field, so the field order matters.
        // Fields that are equal in equals give equal hashes here.
        var result = capacity.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + modelName.hashCode()
        result = 31 * result + smokingType.hashCode()
        result = 31 * result + transmissionType.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + genres.hashCode()
        return result
    }

    override fun toString() =
            "Car(" +
                    "capacity=$capacity, " +
                    "imageUrl=$imageUrl, " +
                    "modelName=$modelName, " +
                    "smokingType=$smokingType, " +
                    "transmissionType=$transmissionType, " +
                    "size=$size, " +
                    "genres=$genres" +
                    ")"

    companion object {

        /**
         * Mandatory for Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Car> = object : Parcelable.Creator<Car> {

            override fun createFromParcel(source: Parcel) = Car(source)

            override fun newArray(size: Int) = arrayOfNulls<Car>(size)
        }

    }
}
