/*
 * Office details made of an OfficeId, an Enterprise, three text fields and an optional map
 * position, carried between components as a Parcel. writeToParcel and the Parcel constructor must
 * keep the same field order, because Parcel reads are positional.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

data class OfficeInfo(
    val id: OfficeId,
    val enterprise: Enterprise,
    val address: String,
    val access: String,
    val phone: String,
    val latLng: LatLng?
) : Parcelable {

    /**
     * Enterprise name followed by the office name with no separator, so "X" and "Y" give "XY". It
     * is declared in the body, so equals, hashCode and toString leave it out.
     */
    val uniqueKey = enterprise.name + id.name

    constructor(source: Parcel) : this(
        source.readParcelable<OfficeId>(OfficeId::class.java.classLoader)!!,
        source.readParcelable<Enterprise>(Enterprise::class.java.classLoader)!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readParcelable<LatLng>(LatLng::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(id, flags)
        dest.writeParcelable(enterprise, flags)
        dest.writeString(address)
        dest.writeString(access)
        dest.writeString(phone)
        // A null latLng is written as a null marker and read back as null. It is the only field
        // here that may be null.
        dest.writeParcelable(latLng, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OfficeInfo> = object : Parcelable.Creator<OfficeInfo> {
            override fun createFromParcel(parcel: Parcel): OfficeInfo = OfficeInfo(parcel)

            override fun newArray(size: Int): Array<OfficeInfo?> = arrayOfNulls(size)
        }
    }

}
