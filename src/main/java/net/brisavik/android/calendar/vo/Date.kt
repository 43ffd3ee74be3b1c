/*
 * Immutable year, month and day value that can be passed across bundles and processes as a
 * Parcelable. It can also be packed into the yyyyMMdd integer that HolidayEntity uses as its key.
 */
package net.brisavik.android.calendar.vo

import android.os.Parcel
import android.os.Parcelable

/**
 * 日付を表すValue Object。
 *
 * @property year 年
 * @property month 月
 * @property day 日
 */
data class Date(
    val year: Int,
    val month: Int,
    val day: Int
) : Parcelable {

    /**
     * Reads in the same order writeToParcel writes: year, month, then day. Changing one order
     * without the other scrambles the fields.
     */
    private constructor(source: Parcel) : this(source.readInt(), source.readInt(), source.readInt())

    fun toDateInt(): Int {
        // Assumes month and day are below 100, otherwise they spill into the neighboring digits.
        return year * 10000 + month * 100 + day
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(year)
        dest.writeInt(month)
        dest.writeInt(day)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Date> = object : Parcelable.Creator<Date> {
            override fun createFromParcel(parcel: Parcel): Date = Date(parcel)

            override fun newArray(size: Int): Array<Date?> = arrayOfNulls(size)
        }
    }
}
