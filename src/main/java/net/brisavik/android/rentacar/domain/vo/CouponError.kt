/*
 * Holds a coupon's id and name together with an error message, and flattens them into a Parcel so
 * the three values can pass between Android components. CREATOR rebuilds it by reading id, name
 * and message in the order writeToParcel wrote them.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

data class CouponError(
    val id: Int,
    val name: String,
    val errorMessage: String
) : Parcelable {

    /**
     * Both strings are read with !!, so a null written for name or errorMessage throws here.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString()!!,
        source.readString()!!
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(errorMessage)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponError> = object : Parcelable.Creator<CouponError> {
            override fun createFromParcel(source: Parcel): CouponError {
                return CouponError(source)
            }

            override fun newArray(size: Int): Array<CouponError?> {
                return arrayOfNulls(size)
            }
        }
    }
}
