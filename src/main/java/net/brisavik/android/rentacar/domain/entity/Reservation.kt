/*
 * Holds a reservation number, a first-reservation string and the reservation's date-time. It
 * parcels them as two strings followed by a ZonedDateTime written through a ParcelUtils helper.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable
import app.util.ParcelUtils
import java.time.ZonedDateTime
import kotlin.jvm.JvmField

data class Reservation(
    val reservationNo: String,
    val firstReservation: String,
    val reservationDateTime: ZonedDateTime
) : Parcelable {
    /**
     * Both strings are forced with !!, so a null throws. The date-time is read last to match
     * writeToParcel.
     */
    private constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        ParcelUtils.readZonedDateTime(source)
    )

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(reservationNo)
        writeString(firstReservation)
        ParcelUtils.writeZonedDateTime(this, reservationDateTime)
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Reservation> = object : Parcelable.Creator<Reservation> {
            override fun createFromParcel(source: Parcel): Reservation = Reservation(source)
            override fun newArray(size: Int): Array<Reservation?> = arrayOfNulls(size)
        }
    }
}
