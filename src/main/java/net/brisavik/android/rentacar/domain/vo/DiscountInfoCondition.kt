/*
 * Holds the conditions for fetching discount information and carries them across Android parcels.
 * Instances come from the primary constructor or from create, which copies every field except the
 * coupon type out of a PlanCondition. writeToParcel and the private Parcel constructor must handle
 * the fields in the same order. CREATOR is the entry point Android uses to rebuild an instance.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlin.jvm.JvmField

/** ディスカウント情報取得の条件 */
data class DiscountInfoCondition(
    val couponType: Int,
    val rentDateTime: ZonedDateTime,
    val returnDateTime: ZonedDateTime,
    val rentOfficeId: OfficeId,
    val returnOfficeId: OfficeId?,
    val planId: PlanId,
    val optionList: List<PlanOption>?
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. Each time arrives as epoch
     * seconds followed by its zone ID, so sub-second parts are not restored. A null option list
     * reads back as an empty list. The two non-null IDs are asserted with !!.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readLong().let { Instant.ofEpochSecond(it) }.atZone(ZoneId.of(parcel.readString())),
        parcel.readLong().let { Instant.ofEpochSecond(it) }.atZone(ZoneId.of(parcel.readString())),
        parcel.readParcelable<OfficeId>(OfficeId::class.java.classLoader)!!,
        parcel.readParcelable<OfficeId>(OfficeId::class.java.classLoader),
        parcel.readParcelable<PlanId>(PlanId::class.java.classLoader)!!,
        mutableListOf<PlanOption>().also { parcel.readList(it, PlanOption::class.java.classLoader) }
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(couponType)
        // Writing the zone ID next to the instant keeps the original zone and not only the moment,
        // so the rebuilt ZonedDateTime shows the same local time.
        parcel.writeLong(rentDateTime.toInstant().epochSecond)
        parcel.writeString(rentDateTime.zone.id)
        parcel.writeLong(returnDateTime.toInstant().epochSecond)
        parcel.writeString(returnDateTime.zone.id)
        parcel.writeParcelable(rentOfficeId, flags)
        // Can write null, and the reader keeps this ID nullable, unlike the rent office and plan
        // IDs.
        parcel.writeParcelable(returnOfficeId, flags)
        parcel.writeParcelable(planId, flags)
        parcel.writeList(optionList)
    }

    companion object {
        /**
         * [PlanCondition]からインスタンスを生成します.
         *
         * @param condition 元になる[PlanCondition]
         * @param couponType クーポンの種類。省略時は2
         * @return [DiscountInfoCondition]のインスタンス
         */
        fun create(condition: PlanCondition, couponType: Int = 2) = DiscountInfoCondition(
            couponType = couponType,
            rentDateTime = condition.rentDateTime,
            returnDateTime = condition.returnDateTime,
            rentOfficeId = condition.rentOfficeId,
            returnOfficeId = condition.returnOfficeId,
            planId = condition.planId,
            optionList = condition.optionList
        )

        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<DiscountInfoCondition> {
            override fun createFromParcel(parcel: Parcel) = DiscountInfoCondition(parcel)

            override fun newArray(size: Int) = arrayOfNulls<DiscountInfoCondition>(size)
        }
    }
}
