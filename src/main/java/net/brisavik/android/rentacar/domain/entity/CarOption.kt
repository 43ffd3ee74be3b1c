/*
 * Parcelable car option with count, fee, checked state, limit and equipment type. The Parcel
 * constructor reads each field in exactly the order writeToParcel writes it, so a change on one
 * side must be made on the other.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable
import net.brisavik.android.rentacar.domain.vo.CarOptionId
import app.util.ParcelUtils

data class CarOption(
        val id: CarOptionId,
        val name: String,
        val count: Int,
        val fee: Int,
        val isChecked: Boolean,
        val limit: Int,
        val type: EquipType,
        val detail: CarOptionDetail? = null
) : Parcelable {

    constructor(parcelable: Parcel) : this(
            id = parcelable.readParcelable(CarOptionId::class.java.classLoader)!!,
            name = parcelable.readString()!!,
            count = parcelable.readInt(),
            fee = parcelable.readInt(),
            isChecked = ParcelUtils.readBoolean(parcelable),
            limit = parcelable.readInt(),
            type = parcelable.readSerializable() as EquipType,
            detail = parcelable.readParcelable(CarOptionDetail::class.java.classLoader)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeParcelable(id, flags)
            writeString(name)
            writeInt(count)
            writeInt(fee)
            ParcelUtils.writeBoolean(this, isChecked)
            writeInt(limit)
            // The enum is written as a Serializable, so the constructor casts readSerializable
            // back to EquipType.
            writeSerializable(type)
            writeParcelable(detail, flags)
        }
    }

    enum class EquipType {
        STANDARD, OPTIONAL
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarOption> = object : Parcelable.Creator<CarOption> {
            override fun createFromParcel(parcel: Parcel): CarOption = CarOption(parcel)

            override fun newArray(size: Int): Array<CarOption?> {
                return arrayOfNulls(size)
            }
        }
    }

}
