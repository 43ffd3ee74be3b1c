/*
 * Tells whether a reservation can be cancelled and whether its points can be cancelled, plus an
 * optional message about point use. The two flags go through the ParcelUtils boolean helpers, then
 * the message as a nullable string, in the same order for writing and reading.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

import app.util.ParcelUtils.readBoolean
import app.util.ParcelUtils.writeBoolean

data class ReservedCancelableInfo(val cancelable: Boolean,
                                  val pointCancelable: Boolean,
                                  val usePointMessage: String?)
    : Parcelable {
    /**
     * The two booleans are read positionally, so swapping the writes in writeToParcel would
     * silently swap cancelable and pointCancelable.
     */
    constructor(source: Parcel) : this(
            readBoolean(source),
            readBoolean(source),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        writeBoolean(dest, cancelable)
        writeBoolean(dest, pointCancelable)
        // A null message is written and read back as null, with no exception.
        dest.writeString(usePointMessage)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReservedCancelableInfo> = object : Parcelable.Creator<ReservedCancelableInfo> {
            override fun createFromParcel(source: Parcel): ReservedCancelableInfo = ReservedCancelableInfo(source)
            override fun newArray(size: Int): Array<ReservedCancelableInfo?> = arrayOfNulls(size)
        }
    }
}
