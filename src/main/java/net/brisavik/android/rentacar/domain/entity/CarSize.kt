/*
 * Describes one car size with an id, a name, a display name and a sort position, and carries it
 * through a Parcel. The id goes in as a nested Parcelable and the three plain fields follow it.
 * Reading must take them back in the same order. equals and hashCode cover all four fields, so
 * equal sizes always hash alike.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable

import base.BaseEntity

import kotlin.jvm.JvmField

import net.brisavik.android.rentacar.domain.vo.CarSizeId

class CarSize(

        val id: CarSizeId,

        val name: String,

        val displayName: String,

        val sortOrder: Int

) : Parcelable, BaseEntity() {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeParcelable stores the class name ahead of the id's data, so reading needs a class
        // loader that can find CarSizeId.
        dest.writeParcelable(id, flags)
        dest.writeString(name)
        dest.writeString(displayName)
        dest.writeInt(sortOrder)
    }

    /**
     * Every field is required here, and !! turns a missing id, name or displayName into a
     * NullPointerException.
     */
    private constructor(source: Parcel) : this(
            source.readParcelable<CarSizeId>(CarSizeId::class.java.classLoader)!!,
            source.readString()!!,
            source.readString()!!,
            source.readInt()
    )

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CarSize> {
            override fun createFromParcel(source: Parcel) = CarSize(source)
            override fun newArray(size: Int) = arrayOfNulls<CarSize>(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CarSize) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (displayName != other.displayName) return false
        if (sortOrder != other.sortOrder) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + displayName.hashCode()
        // sortOrder is already an Int, so it is mixed in directly with no hashing step.
        result = 31 * result + sortOrder
        return result
    }

    override fun toString(): String {
        return "CarSize(id=$id, name=$name, displayName=$displayName, sortOrder=$sortOrder)"
    }
}
