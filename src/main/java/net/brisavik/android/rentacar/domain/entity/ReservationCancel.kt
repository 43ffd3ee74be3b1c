/*
 * Carries one reservation number for a cancellation and parcels it as a single string.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class ReservationCancel(
    val reserveNo: String
) : Parcelable {
    /**
     * The string is forced with !!, so a parcel holding null throws rather than producing an
     * object without a number.
     */
    private constructor(source: Parcel) : this(
        source.readString()!!
    )

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(reserveNo)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReservationCancel> {
            override fun createFromParcel(source: Parcel): ReservationCancel = ReservationCancel(source)
            override fun newArray(size: Int): Array<ReservationCancel?> = arrayOfNulls(size)
        }
    }
}
