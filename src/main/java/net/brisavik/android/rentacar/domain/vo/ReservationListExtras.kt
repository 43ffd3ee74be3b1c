/*
 * Holds the extra data that comes with a reservation list: a total count and score information.
 * The count is written as an Int and then the score as a nested parcelable, and the constructor
 * reads them back in the same order.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

data class ReservationListExtras(val total: Int,
                                 val scoreInfo: ScoreInfo)
    : Parcelable {
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readParcelable<ScoreInfo>(ScoreInfo::class.java.classLoader)!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(total)
        dest.writeParcelable(scoreInfo, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReservationListExtras> = object : Parcelable.Creator<ReservationListExtras> {
            override fun createFromParcel(source: Parcel): ReservationListExtras = ReservationListExtras(source)
            override fun newArray(size: Int): Array<ReservationListExtras?> = arrayOfNulls(size)
        }
    }
}
