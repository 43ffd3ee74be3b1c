/*
 * Pairs a count with what is counted, PLAN or OFFICE, as a Parcelable; writeToParcel and the
 * private Parcel constructor share one field order, type then count.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

data class SearchCounter(val totalType: TotalType, val total: Int) : Parcelable {
    enum class TotalType { PLAN, OFFICE }

    /**
     * The enum comes back through Java serialization, so the cast restores the same constant that
     * was written.
     */
    private constructor(source: Parcel) : this(
        source.readSerializable() as TotalType,
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(totalType)
        dest.writeInt(total)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SearchCounter> = object : Parcelable.Creator<SearchCounter> {
            override fun createFromParcel(parcel: Parcel): SearchCounter = SearchCounter(parcel)
            override fun newArray(size: Int): Array<SearchCounter?> = arrayOfNulls(size)
        }
    }
}
