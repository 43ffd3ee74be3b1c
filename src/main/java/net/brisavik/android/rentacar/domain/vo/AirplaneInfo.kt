/*
 * Holds four nullable text values about a flight and the rental airport, and moves them between
 * Android components through a Parcel. The private parcel constructor reads the four strings in
 * exactly the order writeToParcel writes them. CREATOR sends createFromParcel to that constructor.
 * equals, hashCode and toString each cover all four fields, so two instances with the same four
 * values are interchangeable.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

class AirplaneInfo(
        val arrival: String?,
        val departure: String?,
        val rentAirportCode: String?,
        val pickUpMessage: String?
) : Parcelable {

    /**
     * Constructor to use when re-constructing object from a parcel
     *
     * @param source a parcel from which to read this object
     */
    private constructor(source: Parcel) : this(
            arrival = source.readString(),
            departure = source.readString(),
            rentAirportCode = source.readString(),
            pickUpMessage = source.readString()
    )

    /**
     * All four fields are strings, so swapping two writes here without swapping the matching reads
     * in the parcel constructor would not fail; it would silently exchange the values. writeString
     * accepts null, which matches the nullable properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(arrival)
        writeString(departure)
        writeString(rentAirportCode)
        writeString(pickUpMessage)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AirplaneInfo) return false

        // Kotlin's != on nullable strings treats two nulls as equal, so fields that are both
        // missing do not break equality.
        if (arrival != other.arrival) return false
        if (departure != other.departure) return false
        if (rentAirportCode != other.rentAirportCode) return false
        if (pickUpMessage != other.pickUpMessage) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field contributes 0, so an instance with all four fields null hashes to 0.
        var result = arrival?.hashCode() ?: 0
        result = 31 * result + (departure?.hashCode() ?: 0)
        result = 31 * result + (rentAirportCode?.hashCode() ?: 0)
        result = 31 * result + (pickUpMessage?.hashCode() ?: 0)
        return result
    }

    override fun toString() =
            "AirplaneInfo(" +
                    "arrival=$arrival, " +
                    "departure=$departure, " +
                    "rentAirportCode=$rentAirportCode, " +
                    "pickUpMessage=$pickUpMessage" +
                    ")"

    companion object {

        /**
         * Mandatory for Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AirplaneInfo> = object : Parcelable.Creator<AirplaneInfo> {

            override fun createFromParcel(source: Parcel) = AirplaneInfo(source)

            // Returns an array of nulls that the Parcel machinery fills in.
            override fun newArray(size: Int) = arrayOfNulls<AirplaneInfo>(size)
        }

    }
}
