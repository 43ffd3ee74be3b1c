/*
 * Carries a member's nickname, split email, status code and points as a Parcelable; writeToParcel
 * and the private constructor walk the six fields in one order, and the nested point object is
 * written and read through its own Parcelable code.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable

import app.util.ParcelUtils

import kotlin.jvm.JvmField

data class SimpleMemberInfo(
    val nickname: String?,
    val emailId: String?,
    val emailDomain: String?,
    @CapStatusCodeDef val capStatusCode: Int?,
    val point: SimpleMemberInfoPoint?,
    val totalPoint: Int
) : Parcelable {
    annotation class CapStatusCodeDef;

    /**
     * The nullable status code uses the ParcelUtils pair rather than readInt, so both sides must
     * use that pair; a null point is read back as null.
     */
    private constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        ParcelUtils.readIntegerObject(source),
        source.readParcelable<SimpleMemberInfoPoint>(SimpleMemberInfoPoint::class.java.classLoader),
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(nickname)
        dest.writeString(emailId)
        dest.writeString(emailDomain)
        ParcelUtils.writeIntegerObject(dest, capStatusCode)
        dest.writeParcelable(point, flags)
        dest.writeInt(totalPoint)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SimpleMemberInfo> = object : Parcelable.Creator<SimpleMemberInfo> {
            override fun createFromParcel(parcel: Parcel): SimpleMemberInfo = SimpleMemberInfo(parcel)
            override fun newArray(size: Int): Array<SimpleMemberInfo?> = arrayOfNulls(size)
        }
    }
}
