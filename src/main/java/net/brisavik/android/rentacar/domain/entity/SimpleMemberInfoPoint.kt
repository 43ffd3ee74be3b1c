/*
 * Bundles total points, common earned points and a list of limited points as a Parcelable; the two
 * nullable counts pass through ParcelUtils and the list through Parcel's list methods, each entry
 * being a SimpleMemberInfoLimitedPoint parcelled by its own CREATOR.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable

import app.util.ParcelUtils

import kotlin.jvm.JvmField

data class SimpleMemberInfoPoint(
    val totalPoint: Int?,
    val totalCommonGetPoint: Int?,
    val limitedPointList: List<SimpleMemberInfoLimitedPoint>?
) : Parcelable {
    private constructor(source: Parcel) : this(
        ParcelUtils.readIntegerObject(source),
        ParcelUtils.readIntegerObject(source),
        ArrayList<SimpleMemberInfoLimitedPoint>().apply { source.readList(this, SimpleMemberInfoLimitedPoint::class.java.classLoader) }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeIntegerObject(dest, totalPoint)
        ParcelUtils.writeIntegerObject(dest, totalCommonGetPoint)
        dest.writeList(limitedPointList)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SimpleMemberInfoPoint> = object : Parcelable.Creator<SimpleMemberInfoPoint> {
            override fun createFromParcel(parcel: Parcel): SimpleMemberInfoPoint = SimpleMemberInfoPoint(parcel)
            override fun newArray(size: Int): Array<SimpleMemberInfoPoint?> = arrayOfNulls(size)
        }
    }
}
