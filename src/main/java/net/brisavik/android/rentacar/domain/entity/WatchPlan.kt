/*
 * Records a plan with its rent office, rent and return times, rent location name and optional
 * return location as a Parcelable. The companion's from builds one from a PlanCondition and a
 * PlanDetail, and writeToParcel and the private constructor share one six-field order.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable

import app.util.ParcelUtils

import java.time.ZonedDateTime

import kotlin.jvm.JvmField

import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.domain.vo.PlanCondition

data class WatchPlan(
    val planId: Int,
    val rentOfficeId: Int,
    val rentDateTime: ZonedDateTime,
    val returnDateTime: ZonedDateTime,
    val rentLocationName: LocationName,
    val returnLocationId: LocationId?
) : Parcelable {
    /**
     * Both ZonedDateTime values use the ParcelUtils pair; a missing rent location name makes !!
     * throw, while the return location id may come back null.
     */
    private constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        ParcelUtils.readZonedDateTime(source),
        ParcelUtils.readZonedDateTime(source),
        source.readParcelable<LocationName>(LocationName::class.java.classLoader)!!,
        source.readParcelable(LocationId::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(planId)
        dest.writeInt(rentOfficeId)
        ParcelUtils.writeZonedDateTime(dest, rentDateTime)
        ParcelUtils.writeZonedDateTime(dest, returnDateTime)
        dest.writeParcelable(rentLocationName, flags)
        dest.writeParcelable(returnLocationId, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WatchPlan> = object : Parcelable.Creator<WatchPlan> {
            override fun createFromParcel(parcel: Parcel): WatchPlan = WatchPlan(parcel)
            override fun newArray(size: Int): Array<WatchPlan?> = arrayOfNulls(size)
        }

        /**
         * Ids come from planDetail, times and names from condition; for example, a condition whose
         * returnMethod is 1 yields a null returnLocationId even if the condition holds one.
         */
        fun from(condition: PlanCondition, planDetail: PlanDetail): WatchPlan =
            WatchPlan(
                planDetail.plan.id,
                planDetail.rentOffice.id.value,
                condition.rentDateTime,
                condition.returnDateTime,
                condition.rentLocationName,
                // the return location is kept only for return method 2
                if (condition.returnMethod == 2) condition.returnLocationId else null
            )
    }
}
