/*
 * Holds a stage name, a score and a message, with the message defaulting to empty, and passes them
 * through parcels.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class JsmInfo(val stageName: String, val score: Int, val message: String = "") : Parcelable {
    /**
     * Reads string, int, string in the order writeToParcel writes them. A null string read here
     * would throw at the !!.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(stageName)
        parcel.writeInt(score)
        parcel.writeString(message)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<JsmInfo> {
            override fun createFromParcel(parcel: Parcel) = JsmInfo(parcel)

            override fun newArray(size: Int) = arrayOfNulls<JsmInfo>(size)
        }
    }
}
