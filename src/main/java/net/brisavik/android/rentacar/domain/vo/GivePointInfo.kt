/*
 * Holds the awarded point figures as five ints and round-trips them through a parcel in
 * declaration order.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/** 付与ポイント情報 */
data class GivePointInfo(val totalPoint: Int, val mainPoint: Int, val jalanPoint: Int, val targetAmount: Int = 0, val rate: Int = 0) : Parcelable {
    /**
     * Must stay in step with writeToParcel: total, main, jalanPoint, targetAmount, rate. Because
     * all five are ints, swapping two reads would mix up the values without any error.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(totalPoint)
        parcel.writeInt(mainPoint)
        parcel.writeInt(jalanPoint)
        parcel.writeInt(targetAmount)
        parcel.writeInt(rate)
    }

    companion object {
        /**
         * The static CREATOR field lets Android rebuild the object.
         */
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<GivePointInfo> {
            override fun createFromParcel(parcel: Parcel) = GivePointInfo(parcel)

            override fun newArray(size: Int) = arrayOfNulls<GivePointInfo>(size)
        }
    }
}
