/*
 * Holds a rent location and an optional return location as a Parcelable; CREATOR passes each
 * Parcel to the private constructor, which reads both in writeToParcel's order.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

data class SearchHistory(val rentLocation: Location, val returnLocation: Location?) : Parcelable {
    /**
     * A null rent location in the parcel makes the !! throw; only the return slot may be null.
     */
    private constructor(source: Parcel) : this(
        source.readParcelable<Location>(Location::class.java.classLoader)!!,
        source.readParcelable(Location::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(rentLocation, flags)
        dest.writeParcelable(returnLocation, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchHistory> = object : Parcelable.Creator<SearchHistory> {
            override fun createFromParcel(parcel: Parcel): SearchHistory = SearchHistory(parcel)
            override fun newArray(size: Int): Array<SearchHistory?> = arrayOfNulls(size)
        }
    }
}
