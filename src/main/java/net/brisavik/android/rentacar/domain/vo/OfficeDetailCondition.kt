/*
 * Describes which office to show and for which rental period, built from a search condition plus
 * either a reservation or a search result, and parcelable. Every factory copies the rent and
 * return times from the condition. withSearchPlan later swaps only those times and keeps the
 * office and enterprise.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable
import app.util.AppLogger
import app.util.readZonedDateTime
import app.util.writeZonedDateTime
import java.time.ZonedDateTime
import kotlin.jvm.JvmField

data class OfficeDetailCondition(
    val rentDateTime: ZonedDateTime,
    val returnDateTime: ZonedDateTime,
    val rentOfficeId: OfficeId?,
    val enterprise: Enterprise?,
) : Parcelable, AppLogger {

    /**
     * Read order mirrors writeToParcel: two date-times, then the office id, then the enterprise;
     * the last two may come back null because writeParcelable accepts null.
     */
    private constructor(source: Parcel) : this(
        source.readZonedDateTime(),
        source.readZonedDateTime(),
        source.readParcelable<OfficeId>(OfficeId::class.java.classLoader),
        source.readParcelable<Enterprise>(Enterprise::class.java.classLoader)
    )

    companion object {
        /** The office of a reservation, on the dates of the search condition. */
        fun fromSearchPlan(condition: SearchPlanCondition, item: ReservationItem) =
            OfficeDetailCondition(condition.rentDateTime, condition.returnDateTime, item.rentOffice, item.enterprise)

        @JvmField
        val CREATOR: Parcelable.Creator<OfficeDetailCondition> = object : Parcelable.Creator<OfficeDetailCondition> {
            override fun createFromParcel(parcel: Parcel): OfficeDetailCondition = OfficeDetailCondition(parcel)

            override fun newArray(size: Int): Array<OfficeDetailCondition?> = arrayOfNulls(size)
        }

        // Takes the id from the result's rent office object, whereas both reservation-based
        // factories pass the reservation's rentOffice value directly.
        fun fromSearchResult(condition: SearchPlanCondition, item: SearchPlanResultItem): OfficeDetailCondition {
            return OfficeDetailCondition(
                rentDateTime = condition.rentDateTime,
                returnDateTime = condition.returnDateTime,
                rentOfficeId = item.rentOffice.id,
                enterprise = item.enterprise
            )
        }

        // Unlike fromSearchPlan, which keeps the reservation's enterprise as is, this builds a new
        // Enterprise from its name alone, so the image URL is not carried over.
        fun fromReservation(condition: SearchPlanCondition, item: ReservationItem): OfficeDetailCondition {
            return OfficeDetailCondition(
                rentDateTime = condition.rentDateTime,
                returnDateTime = condition.returnDateTime,
                rentOfficeId = item.rentOffice,
                enterprise = Enterprise(name = item.enterprise.name, imageUrl = "")
            )
        }
    }

    /**
     * Keeps the office and enterprise and replaces only the two date-times.
     */
    fun withSearchPlan(condition: SearchPlanCondition): OfficeDetailCondition {
        return copy(rentDateTime = condition.rentDateTime, returnDateTime = condition.returnDateTime)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeZonedDateTime(rentDateTime)
        dest.writeZonedDateTime(returnDateTime)
        dest.writeParcelable(rentOfficeId, flags)
        dest.writeParcelable(enterprise, flags)
    }
}
