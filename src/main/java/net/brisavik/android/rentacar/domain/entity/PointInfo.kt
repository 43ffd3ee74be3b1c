/*
 * Holds a point balance, a balance URL, a status code, which point type is primary, and a flag,
 * and parcels them in declaration order. The private constructor reads them back in that same
 * order.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable
import app.util.ParcelUtils
import kotlin.jvm.JvmField

data class PointInfo(
    val point: Int,
    val pointBalanceUrl: String,
    val status: Int,
    val mainPointType: MainPointType,
    val docomoResignedFlag: Boolean
) : Parcelable {

    /**
     * Each constant carries an Int value, but parcelling uses writeSerializable, so the parcel
     * stores the enum constant itself and not value.
     */
    enum class MainPointType(val value: Int) {
        RECRUIT(1),
        PONTA(2),
        D_POINT(3),
        ERROR(9);
    }

    private constructor(source: Parcel) : this(
        point = source.readInt(),
        pointBalanceUrl = source.readString()!!,
        status = source.readInt(),
        mainPointType = source.readSerializable() as MainPointType,
        docomoResignedFlag = ParcelUtils.readBoolean(source)
    )

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(point)
        writeString(pointBalanceUrl)
        writeInt(status)
        writeSerializable(mainPointType)
        ParcelUtils.writeBoolean(this, docomoResignedFlag)
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PointInfo> = object : Parcelable.Creator<PointInfo> {
            override fun createFromParcel(source: Parcel): PointInfo = PointInfo(source)
            override fun newArray(size: Int): Array<PointInfo?> = arrayOfNulls(size)
        }
    }
}
