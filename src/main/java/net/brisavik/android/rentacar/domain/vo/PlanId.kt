/*
 * Pairs a plan's numeric value with its name and makes the pair Parcelable, reading back the int
 * and then the string in the order that writeToParcel writes them.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class PlanId(val value: Int, val name: String) : Parcelable {

    /**
     * Private, so parcels are rebuilt only through CREATOR, and a null name throws.
     */
    private constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString()!!)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(value)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlanId> {
            override fun createFromParcel(parcel: Parcel): PlanId = PlanId(parcel)
            override fun newArray(size: Int): Array<out PlanId?> = arrayOfNulls(size)
        }
    }
}
