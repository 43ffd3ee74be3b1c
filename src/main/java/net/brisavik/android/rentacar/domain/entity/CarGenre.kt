/*
 * Car genre entity that can be passed in a Parcel; the Parcel constructor reads id, name,
 * displayName and sortOrder in the same order writeToParcel writes them.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable
import base.BaseEntity
import net.brisavik.android.rentacar.domain.vo.CarGenreId

data class CarGenre(val id: CarGenreId, val name: String, val displayName: String, val sortOrder: Int)
    : BaseEntity(), Parcelable {

    /**
     * The !! assertions hold because writeToParcel only writes non-null fields; reading a parcel
     * written differently throws.
     */
    constructor(parcelable: Parcel) : this(
            id = parcelable.readParcelable(CarGenreId::class.java.classLoader)!!,
            name = parcelable.readString()!!,
            displayName = parcelable.readString()!!,
            sortOrder = parcelable.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            // The id is written as a nested Parcelable and read back with CarGenreId's class
            // loader.
            writeParcelable(id, flags)
            writeString(name)
            writeString(displayName)
            writeInt(sortOrder)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarGenre> = object : Parcelable.Creator<CarGenre> {
            override fun createFromParcel(parcel: Parcel): CarGenre = CarGenre(parcel)

            override fun newArray(size: Int): Array<CarGenre?> {
                return arrayOfNulls(size)
            }
        }
    }

}
