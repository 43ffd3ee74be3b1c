/*
 * Represents a company with an optional numeric ID, a name and an image URL, which is flattened to
 * a parcel and rebuilt through CREATOR.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable
import app.util.readIntegerObject
import app.util.writeIntegerObject
import kotlin.jvm.JvmField

/**
 * 企業を表します
 *
 * @param id ID
 * @param name 企業名
 * @param imageUrl 企業画像のURL
 */
data class Enterprise(
    val id: Int? = null,
    val name: String,
    val imageUrl: String = ""
) : Parcelable {
    /**
     * Reads in write order. The ID uses the nullable integer helpers, while name and imageUrl must
     * have been written as non-null strings, or the !! throws.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readIntegerObject(),
        parcel.readString()!!,
        parcel.readString()!!)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeIntegerObject(id)
        parcel.writeString(name)
        parcel.writeString(imageUrl)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<Enterprise> {
            override fun createFromParcel(parcel: Parcel) = Enterprise(parcel)

            override fun newArray(size: Int) = arrayOfNulls<Enterprise>(size)
        }
    }
}
