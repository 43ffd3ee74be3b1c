/*
 * Wraps an OfficeInfo together with a large and a small area code. The office's own parcel form is
 * nested inside this one, so both round-trip together.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

data class OfficeInfoArea(val info: OfficeInfo,
                          val largeAreaCode: String,
                          val smallAreaCode: String) : Parcelable {
    /**
     * The order must match writeToParcel: the nested OfficeInfo first, then the large code, then
     * the small code. A null in any of these slots throws through !!.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<OfficeInfo>(OfficeInfo::class.java.classLoader)!!,
        source.readString()!!,
        source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(info, flags)
        dest.writeString(largeAreaCode)
        dest.writeString(smallAreaCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OfficeInfoArea> = object : Parcelable.Creator<OfficeInfoArea> {
            override fun createFromParcel(parcel: Parcel): OfficeInfoArea = OfficeInfoArea(parcel)

            override fun newArray(size: Int): Array<OfficeInfoArea?> = arrayOfNulls(size)
        }
    }
}
