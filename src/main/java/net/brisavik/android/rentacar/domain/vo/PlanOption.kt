/*
 * Ties a chosen option's PlanOptionId to its count and name and carries them through a Parcel,
 * with the id nested as its own Parcelable.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class PlanOption(
    val optionId: PlanOptionId,
    // オプションの数
    val count: Int,
    val name: String
) : Parcelable {

    /**
     * Reads the id with PlanOptionId's class loader so that its CREATOR resolves, then reads count
     * and name, matching writeToParcel. A null id or name throws.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<PlanOptionId>(PlanOptionId::class.java.classLoader)!!,
        source.readInt(),
        source.readString()!!
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(optionId, flags)
        writeInt(count)
        writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlanOption> = object : Parcelable.Creator<PlanOption> {
            override fun createFromParcel(parcel: Parcel): PlanOption = PlanOption(parcel)
            override fun newArray(size: Int): Array<PlanOption?> = arrayOfNulls(size)
        }
    }
}
