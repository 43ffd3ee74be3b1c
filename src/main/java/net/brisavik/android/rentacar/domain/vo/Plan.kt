/*
 * Rental plan with fees, point figures, stock, views and attached option, compensation and
 * cancel-term data, carried between components as a Parcel. The Parcel constructor reads each
 * field in exactly writeToParcel's order. It rebuilds the three lists into fresh ArrayLists and
 * restores the icon through Java serialization.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

import net.brisavik.android.rentacar.domain.entity.CarOption
import net.brisavik.android.rentacar.domain.entity.Compensation
import rentacar.model.ExtraOptionType

data class Plan(val id: PlanId,
                val pointValue: Int,
                val pointRate: Int,
                val totalFee: Int,
                val basicFee: Int,
                val midnightFee: Int = 0,
                val stock: Int,
                val views: Int,
                val carOptions: List<CarOption> = emptyList(),
                val clientCarOptions: List<CarOption> = emptyList(),
                val compensations: List<Compensation> = emptyList(),
                val compensationIcon: ExtraOptionType = ExtraOptionType.NONE,
                val cancelFreeTerm: String? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each readList fills a new ArrayList using the element class's loader, so the lists come back
     * as new mutable objects, not the instances that were written.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<PlanId>(PlanId::class.java.classLoader)!!,
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        ArrayList<CarOption>().apply { source.readList(this, CarOption::class.java.classLoader) },
        ArrayList<CarOption>().apply { source.readList(this, CarOption::class.java.classLoader) },
        ArrayList<Compensation>().apply { source.readList(this, Compensation::class.java.classLoader) },
        source.readSerializable() as ExtraOptionType,
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(id, flags)
        dest.writeInt(pointValue)
        dest.writeInt(pointRate)
        dest.writeInt(totalFee)
        dest.writeInt(basicFee)
        dest.writeInt(midnightFee)
        dest.writeInt(stock)
        dest.writeInt(views)
        // writeList needs every CarOption and Compensation to be a type Parcel can write, such as
        // Parcelable or Serializable.
        dest.writeList(carOptions)
        dest.writeList(clientCarOptions)
        dest.writeList(compensations)
        // The enum is written as a Serializable, and the constructor casts it back.
        // cancelFreeTerm, which follows it, may be null.
        dest.writeSerializable(compensationIcon)
        dest.writeString(cancelFreeTerm)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Plan> = object : Parcelable.Creator<Plan> {
            override fun createFromParcel(parcel: Parcel): Plan = Plan(parcel)

            override fun newArray(size: Int): Array<Plan?> = arrayOfNulls(size)
        }
    }
}
