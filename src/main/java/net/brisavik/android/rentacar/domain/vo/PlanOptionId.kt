/*
 * Identifies an option by a number plus a kind. Data-class equality compares both, so the same
 * number can mark a car option and a compensation without the two clashing. The factories wrap the
 * other id types, and the parcel format is the value followed by the serialized enum.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class PlanOptionId(val value: Int, val optionType: OptionType) : Parcelable {

    /**
     * The cast throws if the parcel yields null or anything other than an OptionType.
     */
    constructor(source: Parcel) : this(source.readInt(), source.readSerializable() as OptionType)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(value)
        writeSerializable(optionType)
    }

    // CarOptionとCompensationを区別する種別
    enum class OptionType {
        CAR_OPTION,
        COMPENSATION;
    }

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<PlanOptionId> {
            override fun createFromParcel(parcel: Parcel): PlanOptionId = PlanOptionId(parcel)
            override fun newArray(size: Int): Array<PlanOptionId?> = arrayOfNulls(size)
        }

        fun fromCarOption(id: CarOptionId): PlanOptionId {
            return PlanOptionId(id.value, OptionType.CAR_OPTION)
        }

        fun fromCompensation(id: CompensationId): PlanOptionId {
            return PlanOptionId(id.value, OptionType.COMPENSATION)
        }
    }
}
