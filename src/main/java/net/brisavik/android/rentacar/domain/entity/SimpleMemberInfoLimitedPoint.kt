/*
 * Holds one limited point amount with its expiration date string as a Parcelable, used as an entry
 * in SimpleMemberInfoPoint's list.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable

import app.util.ParcelUtils

import kotlin.jvm.JvmField

/**
 * Both fields default to null, so SimpleMemberInfoLimitedPoint() builds an empty entry.
 */
data class SimpleMemberInfoLimitedPoint(
    val limitedPoint: Int? = null,
    val limitedPointExpirationDate: String? = null
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes: the nullable amount through ParcelUtils, then the
     * date, which may also be null.
     */
    private constructor(source: Parcel) : this(
        ParcelUtils.readIntegerObject(source),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeIntegerObject(dest, limitedPoint)
        dest.writeString(limitedPointExpirationDate)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SimpleMemberInfoLimitedPoint> =
            object : Parcelable.Creator<SimpleMemberInfoLimitedPoint> {
                override fun createFromParcel(parcel: Parcel): SimpleMemberInfoLimitedPoint = SimpleMemberInfoLimitedPoint(parcel)
                override fun newArray(size: Int): Array<SimpleMemberInfoLimitedPoint?> = arrayOfNulls(size)
            }
    }
}
