/*
 * Pairs a location ID with its display name as a lightweight Parcelable, without the parent chain
 * that a full Location carries. from copies only these two fields from a Location, so any group is
 * dropped.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

import net.brisavik.android.rentacar.domain.vo.LocationId

/**
 * @property locationId 地点ID
 * @property locationName 地点名
 */
data class LocationName(val locationId: LocationId, val locationName: String) : Parcelable {
    /**
     * The read order must match writeToParcel: ID first, then name. A missing value for either one
     * throws.
     */
    private constructor(source: Parcel) : this(
        source.readParcelable<LocationId>(LocationId::class.java.classLoader)!!,
        source.readString()!!
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(locationId, flags)
        dest.writeString(locationName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationName> = object : Parcelable.Creator<LocationName> {
            override fun createFromParcel(parcel: Parcel): LocationName = LocationName(parcel)
            override fun newArray(size: Int): Array<LocationName?> = arrayOfNulls(size)
        }

        /**
         * [Location]から[LocationName]を生成して返す
         */
        fun from(location: Location): LocationName {
            // Passes the same LocationId reference through instead of building a new one.
            return LocationName(location.locationId, location.name)
        }
    }
}
