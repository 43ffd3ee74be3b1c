/*
 * Holds one registrant's contact details: the full and kana names, email, an optional address,
 * split last and first names, and optional remarks, and lets the value travel through an Android
 * Parcel. writeToParcel writes the seven strings in declaration order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so a new field must be added at the
 * same position in both.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

data class RegistrantInfo(
        val name: String,
        val nameKana: String,
        val email: String,
        val address: String?,
        val lastName: String = "",
        val firstName: String = "",
        val remarks: String? = null
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them. Every field but address and remarks
     * throws if read as null.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString(),
            source.readString()!!,
            source.readString()!!,
            source.readString()
    )

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(nameKana)
        writeString(email)
        // Address may be null, and readString on the other side returns it as null rather than
        // throwing.
        writeString(address)
        writeString(lastName)
        writeString(firstName)
        writeString(remarks)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RegistrantInfo> = object : Parcelable.Creator<RegistrantInfo> {
            override fun createFromParcel(source: Parcel): RegistrantInfo = RegistrantInfo(source)
            override fun newArray(size: Int): Array<RegistrantInfo?> = arrayOfNulls(size)
        }
    }
}
