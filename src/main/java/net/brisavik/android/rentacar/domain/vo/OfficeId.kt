/*
 * Office identifier that pairs a numeric value with a name. It is written to a Parcel as an int
 * and then a string, and rebuilt in that same order.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

data class OfficeId(val value: Int, val name: String) : Parcelable {

    /**
     * Reads the fields in writeToParcel's order. A null name in the parcel throws here through !!.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(value)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OfficeId> = object : Parcelable.Creator<OfficeId> {
            override fun createFromParcel(parcel: Parcel): OfficeId = OfficeId(parcel)

            override fun newArray(size: Int): Array<OfficeId?> = arrayOfNulls(size)
        }
    }

}
