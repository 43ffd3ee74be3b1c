/*
 * Parcelable address and phone pair; the Parcel constructor reads the fields in the order
 * writeToParcel writes them.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class Address(val address: String?, val tel: String?) : Parcelable {

    /**
     * Both fields are nullable, so a null written by writeString reads back as null.
     */
    constructor(parcelable: Parcel) : this(
            address = parcelable.readString(),
            tel = parcelable.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(address)
            writeString(tel)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Address> = object : Parcelable.Creator<Address> {
            // Used by the platform to rebuild an Address from a Parcel.
            override fun createFromParcel(parcel: Parcel): Address = Address(parcel)

            override fun newArray(size: Int): Array<Address?> {
                return arrayOfNulls(size)
            }
        }
    }

}
