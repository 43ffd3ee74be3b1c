/*
 * Holds a coupon's message and URL for a search result, and carries them across a Parcel as two
 * strings written and read in the same order.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

class SearchedCoupon(
        val message: String,
        val url: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(message)
        writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchedCoupon> = object : Parcelable.Creator<SearchedCoupon> {
            override fun createFromParcel(source: Parcel): SearchedCoupon = SearchedCoupon(source)
            override fun newArray(size: Int): Array<SearchedCoupon?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads message first and url second, matching writeToParcel. If the Parcel holds a null
     * string in either slot, the assertion throws NullPointerException.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!
    )

    override fun equals(other: Any?): Boolean = if (this === other) true else other is SearchedCoupon &&
            other.message == message &&
            other.url == url

    override fun hashCode(): Int {
        var result: Int = message.hashCode()
        result = 31 * result + url.hashCode()
        return result
    }

    override fun toString(): String {
        return "SearchedCoupon(message=$message, url=$url)"
    }
}
