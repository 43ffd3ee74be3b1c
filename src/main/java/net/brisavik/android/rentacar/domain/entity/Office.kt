/*
 * Holds one rental office's names, opening hours, special calendar, remarks, airport link, access,
 * address, coordinates and fees, and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the fields in constructor order, and the private Parcel constructor,
 * reached through CREATOR, reads them back in the same order. A Parcel carries no field names, so
 * the two sequences must stay aligned. Nullable strings and the nested parcelables are read as
 * nullable, while the other strings and the id are forced with !! and throw if a null arrives.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable
import app.util.ParcelUtils
import com.google.android.gms.maps.model.LatLng
import kotlin.jvm.JvmField
import net.brisavik.android.rentacar.domain.vo.OfficeId
import net.brisavik.android.rentacar.domain.vo.SpecialCalendarDetail

data class Office(
    val id: OfficeId,
    val enterpriseOffice: String,
    val enterpriseOffice2: String,
    val openTimeWeekday: String,
    val openTimeHoliday: String,
    val specialCalendarUrl: String?,
    val specialCalendarDetail: SpecialCalendarDetail? = null,
    val remarks1: String?,
    val remarks2: String,
    val airPortCode: String?,
    val pickupAirport: Boolean? = null,
    val access: String,
    val address: String,
    val latitude: Double,
    val longitude: Double,
    val midnightFee: Int?,
    val oneWayFee: Int?,
    val currentLocationDistance: Int? = null,
    val tel: String = "",
    val fax: String = ""
) : Parcelable {
    /**
     * Builds a new LatLng from latitude and longitude on every access instead of storing one, so
     * it always matches the two parcelled doubles.
     */
    val latLng: LatLng
        get() = LatLng(latitude, longitude)

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field
     * needs the same change in both places, or every later value is read from the wrong slot.
     */
    private constructor(source: Parcel) : this(
        source.readParcelable<OfficeId>(OfficeId::class.java.classLoader)!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString(),
        source.readParcelable<SpecialCalendarDetail>(SpecialCalendarDetail::class.java.classLoader),
        source.readString(),
        source.readString()!!,
        source.readString(),
        ParcelUtils.readBooleanObject(source),
        source.readString()!!,
        source.readString()!!,
        source.readDouble(),
        source.readDouble(),
        ParcelUtils.readIntegerObject(source),
        ParcelUtils.readIntegerObject(source),
        ParcelUtils.readIntegerObject(source),
        source.readString()!!,
        source.readString()!!
    )

    override fun describeContents() = 0
    /**
     * The trailing Unit makes the expression body's type Unit whatever the last write call
     * returns, as the override requires.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(id, flags)
        writeString(enterpriseOffice)
        writeString(enterpriseOffice2)
        writeString(openTimeWeekday)
        writeString(openTimeHoliday)
        writeString(specialCalendarUrl)
        writeParcelable(specialCalendarDetail, flags)
        writeString(remarks1)
        writeString(remarks2)
        writeString(airPortCode)
        // Boxed Boolean and Int values go through ParcelUtils helpers, and each must be matched by
        // the read helper at the same position in the constructor.
        ParcelUtils.writeBooleanObject(this, pickupAirport)
        writeString(access)
        writeString(address)
        writeDouble(latitude)
        writeDouble(longitude)
        ParcelUtils.writeIntegerObject(this, midnightFee)
        ParcelUtils.writeIntegerObject(this, oneWayFee)
        ParcelUtils.writeIntegerObject(this, currentLocationDistance)
        writeString(tel)
        writeString(fax)
        Unit
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Office> {
            override fun createFromParcel(source: Parcel): Office = Office(source)
            override fun newArray(size: Int): Array<Office?> = arrayOfNulls(size)
        }
    }
}
