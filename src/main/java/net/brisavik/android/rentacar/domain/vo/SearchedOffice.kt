/*
 * Describes an office as it appears in a search result, with its id, access text, two fee amounts
 * and an optional distance from the current location. writeToParcel and the Parcel constructor
 * handle the five fields in the same order. The nullable distance goes through ParcelUtils helpers
 * rather than a plain writeInt, so that the null case is kept.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable
import app.util.ParcelUtils

/**
 * midnightFee and oneWayFee default to 0 when omitted, as when
 * SearchPlanResultItem.fromSearchOfficeResult builds a rental office from office info alone.
 */
class SearchedOffice(
        val id: OfficeId,
        val access: String,
        val midnightFee: Int = 0,
        val oneWayFee: Int = 0,
        val currentLocationDistance: Int?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(id, flags)
        writeString(access)
        writeInt(midnightFee)
        writeInt(oneWayFee)
        // The distance is written last, and the Parcel constructor reads it last through the
        // matching ParcelUtils.readIntegerObject, so the two must change together.
        ParcelUtils.writeIntegerObject(dest, currentLocationDistance)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchedOffice> = object : Parcelable.Creator<SearchedOffice> {
            override fun createFromParcel(source: Parcel): SearchedOffice = SearchedOffice(source)
            override fun newArray(size: Int): Array<SearchedOffice?> = arrayOfNulls(size)
        }
    }

    constructor(source: Parcel) : this(
            source.readParcelable<OfficeId>(OfficeId::class.java.classLoader)!!,
            source.readString()!!,
            source.readInt(),
            source.readInt(),
            ParcelUtils.readIntegerObject(source)
    )

    override fun equals(other: Any?): Boolean = if (this === other) true else other is SearchedOffice &&
            other.id == id &&
            other.access == access &&
            other.midnightFee == midnightFee &&
            other.oneWayFee == oneWayFee &&
            other.currentLocationDistance == currentLocationDistance

    override fun hashCode(): Int {
        var result: Int = id.hashCode()
        result = 31 * result + access.hashCode()
        result = 31 * result + midnightFee.hashCode()
        result = 31 * result + oneWayFee.hashCode()
        // A null currentLocationDistance adds 0 through Any?.hashCode(). For example, with both
        // fees 0 the two middle steps only multiply the running result by 31.
        result = 31 * result + currentLocationDistance.hashCode()
        return result
    }

    override fun toString(): String {
        return "SearchedOffice(id=$id, access=$access, midnightFee=$midnightFee, oneWayFee=$oneWayFee, currentLocationDistance=$currentLocationDistance)"
    }
}
