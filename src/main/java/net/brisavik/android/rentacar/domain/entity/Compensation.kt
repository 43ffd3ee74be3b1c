/*
 * Models one compensation entry with its selection and enabled flags, an optional fee, an optional
 * parent link and an optional detail. writeToParcel and the private constructor share an
 * eleven-slot order. The booleans and nullable Ints go through ParcelUtils, the enum through
 * Serializable, and the detail as a nested Parcelable that may be null. Being a data class, it
 * takes equals, hashCode and copy from its properties. isParentChecked looks up this entry's
 * parent in a list of sibling entries.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable

import app.util.ParcelUtils

import kotlin.jvm.JvmField

import net.brisavik.android.rentacar.domain.vo.CompensationId

data class Compensation(

        val id: CompensationId,

        val name: String,

        val equipType: EquipType,

        val isChecked: Boolean,

        val isEnabled: Boolean,

        val fee: Int?,

        val initiallySelected: Boolean,

        val parentId: Int?,

        val url: String?,

        val detail: CompensationDetail?,

        val agreementUrl: String?

) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(id, flags)
        dest.writeString(name)
        // The enum is read back with an unchecked-looking cast, so any other value in this slot
        // makes the read throw.
        dest.writeSerializable(equipType)
        ParcelUtils.writeBoolean(dest, isChecked)
        ParcelUtils.writeBoolean(dest, isEnabled)
        ParcelUtils.writeIntegerObject(dest, fee)
        ParcelUtils.writeBoolean(dest, initiallySelected)
        ParcelUtils.writeIntegerObject(dest, parentId)
        dest.writeString(url)
        // detail may be null, so the reader leaves it nullable, unlike id.
        dest.writeParcelable(detail, flags)
        dest.writeString(agreementUrl)
    }

    private constructor(source: Parcel) : this(
            source.readParcelable<CompensationId>(CompensationId::class.java.classLoader)!!,
            source.readString()!!,
            source.readSerializable() as EquipType,
            ParcelUtils.readBoolean(source),
            ParcelUtils.readBoolean(source),
            ParcelUtils.readIntegerObject(source),
            ParcelUtils.readBoolean(source),
            ParcelUtils.readIntegerObject(source),
            source.readString(),
            source.readParcelable<CompensationDetail>(CompensationDetail::class.java.classLoader),
            source.readString()
    )

    enum class EquipType { STANDARD, OPTIONAL }

    /**
     * 親の補償が無い、または見つからない場合は true
     */
    fun isParentChecked(compensations: List<Compensation>): Boolean {
        // An entry with no parentId counts as having a checked parent.
        parentId ?: return true
        // Only the first entry whose id.value equals parentId counts. For example, with parentId 5
        // and an entry 5 that is unchecked, the result is false. If no entry has 5, the result is
        // true.
        return compensations.firstOrNull { it.id.value == parentId }?.isChecked ?: true
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Compensation> {
            override fun createFromParcel(source: Parcel) = Compensation(source)
            override fun newArray(size: Int) = arrayOfNulls<Compensation>(size)
        }
    }
}
