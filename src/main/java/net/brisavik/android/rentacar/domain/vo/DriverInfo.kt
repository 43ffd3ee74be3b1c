/*
 * Carries driver and passenger details, such as names, phone, crew counts and birth year and
 * month, through Android parcels. singleAge is not written to the parcel; it is recomputed from
 * ages on every construction, so ages 1 gives true and null or 2 gives false.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable
import app.util.readIntegerObject
import app.util.writeIntegerObject
import kotlin.jvm.JvmField

/** 運転者などの乗員情報 */
data class DriverInfo(
    val name: String,
    val nameKana: String,
    val phone: String,
    val ages: Int? = null,
    val crewAdultCount: Int,
    val crewChildCount: Int,
    val lastName: String = "",
    val firstName: String = "",
    val hasAgeNote: Boolean = false,
    val birthYear: Int = 0,
    val birthMonth: Int = 0
) : Parcelable {
    /**
     * Mirrors writeToParcel field by field. ages goes through the app.util integer-object helper
     * pair so that a null value survives, and hasAgeNote comes back true for any non-zero int.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readIntegerObject(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(nameKana)
        parcel.writeString(phone)
        parcel.writeIntegerObject(ages)
        parcel.writeInt(crewAdultCount)
        parcel.writeInt(crewChildCount)
        parcel.writeString(lastName)
        parcel.writeString(firstName)
        // Stores the boolean as 1 or 0, because the reader compares the int against 0.
        parcel.writeInt(if (hasAgeNote) 1 else 0)
        parcel.writeInt(birthYear)
        parcel.writeInt(birthMonth)
    }

    /** 年齢情報が1の場合にtrue */
    val singleAge = ages == 1

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<DriverInfo> {
            override fun createFromParcel(parcel: Parcel) = DriverInfo(parcel)

            override fun newArray(size: Int) = arrayOfNulls<DriverInfo>(size)
        }
    }
}
