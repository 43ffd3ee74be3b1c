/*
 * Wraps a single SearchOptionId and makes it Parcelable by writing and reading that one nested
 * parcelable.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import net.brisavik.android.rentacar.domain.vo.SearchOptionId

data class Option(
    val id: SearchOptionId
) : Parcelable {
    /**
     * Uses SearchOptionId's class loader and forces the result with !!, so a parcel holding null
     * for the id throws instead of yielding an Option.
     */
    private constructor(source: Parcel) : this(
        source.readParcelable<SearchOptionId>(SearchOptionId::class.java.classLoader)!!
    )

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(id, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Option> {
            override fun createFromParcel(source: Parcel): Option = Option(source)
            override fun newArray(size: Int): Array<Option?> = arrayOfNulls(size)
        }
    }
}
