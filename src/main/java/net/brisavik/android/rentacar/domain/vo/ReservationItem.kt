/*
 * Describes one rental reservation: its id and number, the enterprise, the pickup time, the office
 * and location, the plan, payment and point details, whether it can be cancelled, and optional
 * extra info. writeToParcel and the Parcel constructor move the eleven fields in one fixed order.
 * Dates and booleans go through the ParcelUtils helpers, and every other non-primitive field goes
 * through nested parcelables.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

import app.util.ParcelUtils.readBoolean
import app.util.ParcelUtils.readZonedDateTime
import app.util.ParcelUtils.writeBoolean
import app.util.ParcelUtils.writeZonedDateTime

import java.time.ZonedDateTime

data class ReservationItem(val reserveId: Int,
                           val reserveNo: String,
                           val enterprise: Enterprise,
                           val rentDatetime: ZonedDateTime,
                           val rentOffice: OfficeId,
                           val rentLargeLocationId: LocationId,
                           val planId: PlanId,
                           val paymentInfo: PaymentInfo,
                           val givePointInfo: GivePointInfo,
                           val reserveCancelableFlag: Boolean,
                           val jsmInfo: JsmInfo?)
    : Parcelable {

    /**
     * Each read must match the write at the same position. All nested parcelables except jsmInfo
     * are force-unwrapped, so a missing one throws on read.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString()!!,
            source.readParcelable<Enterprise>(Enterprise::class.java.classLoader)!!,
            readZonedDateTime(source),
            source.readParcelable<OfficeId>(OfficeId::class.java.classLoader)!!,
            source.readParcelable<LocationId>(LocationId::class.java.classLoader)!!,
            source.readParcelable<PlanId>(PlanId::class.java.classLoader)!!,
            source.readParcelable<PaymentInfo>(PaymentInfo::class.java.classLoader)!!,
            source.readParcelable<GivePointInfo>(GivePointInfo::class.java.classLoader)!!,
            readBoolean(source),
            source.readParcelable<JsmInfo>(JsmInfo::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(reserveId)
        writeString(reserveNo)
        writeParcelable(enterprise, flags)
        // ZonedDateTime is not a Parcel type, so it is written through the helper and must be read
        // back by readZonedDateTime at the same spot.
        writeZonedDateTime(dest, rentDatetime)
        writeParcelable(rentOffice, flags)
        writeParcelable(rentLargeLocationId, flags)
        writeParcelable(planId, flags)
        writeParcelable(paymentInfo, flags)
        writeParcelable(givePointInfo, flags)
        // Paired with readBoolean in the constructor; using a different encoding on either side
        // would shift every later read.
        writeBoolean(dest, reserveCancelableFlag)
        // jsmInfo may be null; writeParcelable records the null, and the matching readParcelable
        // returns null without the force unwrap.
        writeParcelable(jsmInfo, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReservationItem> = object : Parcelable.Creator<ReservationItem> {
            override fun createFromParcel(source: Parcel): ReservationItem = ReservationItem(source)
            override fun newArray(size: Int): Array<ReservationItem?> = arrayOfNulls(size)
        }
    }
}
