/*
 * Car type entity holding an id and a name, made Parcelable so it can travel between Android
 * components.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable

import net.brisavik.android.rentacar.domain.vo.CarTypeId

data class CarType(
    val id: CarTypeId,
    val name: String
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them (id, then name). The !! makes a
     * null value in the parcel throw instead of building a CarType.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readParcelable(CarTypeId::class.java.classLoader)!!,
        parcel.readString()!!
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(id, flags)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarType> =
            object : Parcelable.Creator<CarType> {
                override fun createFromParcel(source: Parcel): CarType =
                    CarType(source)

                override fun newArray(size: Int): Array<CarType?> =
                    arrayOfNulls(size)
            }
    }
}
