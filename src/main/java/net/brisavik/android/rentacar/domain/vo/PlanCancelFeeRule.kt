/*
 * Holds one key/value pair of a plan's cancel-fee rule so it can be passed in an Android Parcel,
 * and the Parcel constructor reads the fields back in the order that writeToParcel writes them.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class PlanCancelFeeRule(
    val key: String,
    val value: String
) : Parcelable {

    /**
     * Reads key, then value, and throws if the parcel holds a null string for either.
     */
    constructor(source: Parcel) : this(source.readString()!!, source.readString()!!)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(key)
        writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlanCancelFeeRule> = object : Parcelable.Creator<PlanCancelFeeRule> {
            override fun createFromParcel(parcel: Parcel): PlanCancelFeeRule = PlanCancelFeeRule(parcel)
            override fun newArray(size: Int): Array<PlanCancelFeeRule?> = arrayOfNulls(size)
        }
    }
}
