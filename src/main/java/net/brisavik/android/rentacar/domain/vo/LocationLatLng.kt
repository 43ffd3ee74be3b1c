/*
 * Holds a latitude and longitude as plain decimal strings and carries them across Parcels.
 * LocationId derives one from its LatLng through fromLatLng.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import java.math.BigDecimal

/**
 * 緯度経度
 */
data class LocationLatLng(val latitude: String, val longitude: String) : Parcelable {

    /**
     * Reads the two strings in the order writeToParcel writes them.
     */
    private constructor(source: Parcel) : this(
            latitude = source.readString()!!,
            longitude = source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(latitude)
        writeString(longitude)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<LocationLatLng> = object : Parcelable.Creator<LocationLatLng> {
            override fun createFromParcel(source: Parcel): LocationLatLng = LocationLatLng(source)
            override fun newArray(size: Int): Array<LocationLatLng?> = arrayOfNulls(size)
        }

        /**
         * A null LatLng reaches fromDoubles as two nulls and so yields null.
         */
        fun fromLatLng(latLng: LatLng?): LocationLatLng? = fromDoubles(latLng?.latitude, latLng?.longitude)

        /**
         * Returns null unless both values are present. Each double goes through toString and then
         * BigDecimal.toPlainString, so no exponent form survives: 1.0E-5 becomes "0.000010", while
         * 35.6 stays "35.6".
         */
        fun fromDoubles(latitude: Double?, longitude: Double?): LocationLatLng? =
                if (latitude != null && longitude != null) {
                    LocationLatLng(
                            BigDecimal(latitude.toString()).toPlainString(),
                            BigDecimal(longitude.toString()).toPlainString()
                    )
                } else null
    }
}
