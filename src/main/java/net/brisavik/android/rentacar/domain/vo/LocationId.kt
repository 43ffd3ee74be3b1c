/*
 * Identifies a location by a code, a LocationType and, for the two current-position types, an
 * optional map coordinate, and passes it between Android components as a Parcelable. The
 * companion's create builds one from raw strings, while myLocation and fromLatLng build
 * current-position ids with an empty code. The coordinate is also exposed in string form as a
 * LocationLatLng, derived from latLng whenever an instance is built.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

data class LocationId(val code: Code, val type: LocationType, val latLng: LatLng? = null) : Parcelable {

    /**
     * Recomputed from latLng on every construction, including unparceling, so it is never written
     * to the parcel. Declared in the body, it takes no part in equals, hashCode or copy. It is
     * null whenever latLng is null.
     */
    val locationLatLng = LocationLatLng.fromLatLng(latLng)

    /**
     * Reads the fields in the same order writeToParcel writes them; a null code string fails the
     * !! check.
     */
    private constructor(source: Parcel) : this(
            code = Code(source.readString()!!),
            type = source.readSerializable() as LocationType,
            latLng = source.readParcelable(LatLng::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(code.value)
        writeSerializable(type)
        writeParcelable(latLng, flags)
    }

    data class Code(val value: String)

    enum class LocationType {
        WIDE_AREA, PREFECTURE, LARGE_AREA, SMALL_AREA, EXPRESS, EXPRESS_STATION, AIRPORT, MY_LOCATION, HERE
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<LocationId> = object : Parcelable.Creator<LocationId> {
            override fun createFromParcel(source: Parcel): LocationId = LocationId(source)
            override fun newArray(size: Int): Array<LocationId?> = arrayOfNulls(size)
        }

        fun create(code: String, type: String, latitude: String? = null, longitude: String? = null): LocationId {

            val locationCode = Code(code)
            // valueOf throws IllegalArgumentException when type is not an exact constant name.
            val locationType = LocationType.valueOf(type)
            // Coordinates are kept only for MY_LOCATION and HERE, and only when both strings parse
            // as doubles. For example, latitude "35.6" with longitude "abc" gives null, and an
            // AIRPORT id always gets null.
            val locationLatLng: LatLng? =
                    if (locationType == LocationType.MY_LOCATION || locationType == LocationType.HERE) {
                        latitude?.toDoubleOrNull()?.let { lat ->
                            longitude?.toDoubleOrNull()?.let { lng ->
                                LatLng(lat, lng)
                            }
                        }
                    } else null
            return LocationId(
                    code = locationCode,
                    type = locationType,
                    latLng = locationLatLng
            )
        }

        fun myLocation() = LocationId(
                code = Code(""),
                type = LocationType.MY_LOCATION
        )

        fun fromLatLng(latLng: LatLng?) = LocationId(
                code = Code(""),
                type = LocationType.HERE,
                latLng = latLng
        )

    }

    /**
     * True for both current-position types, whether or not latLng is set.
     */
    val isCurrentLocation: Boolean
        get() = (type == LocationType.MY_LOCATION || type == LocationType.HERE)
}
