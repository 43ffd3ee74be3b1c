/*
 * Carries everything shown about one reservation when it is being cancelled, and makes it
 * Parcelable so the whole object can go into a Parcel and be rebuilt from it. writeToParcel writes
 * the fields one after another, and the Parcel constructor reads them back in exactly that order;
 * CREATOR calls that constructor. The nested Car does the same for its own fields and is written
 * as a single Parcelable slot inside the outer object. ZonedDateTime values go through
 * ParcelUtils, and the two car enums go through Serializable.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable
import app.util.ParcelUtils
import java.time.ZonedDateTime
import net.brisavik.android.rentacar.domain.vo.AirplaneInfo
import net.brisavik.android.rentacar.domain.vo.CarGenreName
import net.brisavik.android.rentacar.domain.vo.CarSizeName
import net.brisavik.android.rentacar.domain.vo.DriverInfo
import net.brisavik.android.rentacar.domain.vo.Enterprise
import net.brisavik.android.rentacar.domain.vo.GivePointInfo
import net.brisavik.android.rentacar.domain.vo.JsmInfo
import net.brisavik.android.rentacar.domain.vo.OfficeInfoArea
import net.brisavik.android.rentacar.domain.vo.PaymentInfo
import net.brisavik.android.rentacar.domain.vo.PlanCancelFeeRule
import net.brisavik.android.rentacar.domain.vo.PlanId
import net.brisavik.android.rentacar.domain.vo.RegistrantInfo
import net.brisavik.android.rentacar.domain.vo.ReservedCancelableInfo
import rentacar.model.SmokingType
import rentacar.model.TransmissionType

/**
 * 予約キャンセルの詳細情報
 */
data class ReservationCancelDetail(
        val reserveId: Int,
        val reserveNo: String,
        val enterprise: Enterprise,
        val rentDatetime: ZonedDateTime,
        val rentOffice: OfficeInfoArea,
        val returnDatetime: ZonedDateTime,
        val returnOffice: OfficeInfoArea,
        val planId: PlanId,
        val pointRate: Int,
        val car: Car,
        val registrantInfo: RegistrantInfo,
        val driverInfo: DriverInfo,
        val airplaneInfo: AirplaneInfo,
        val paymentInfo: PaymentInfo,
        val givePointInfo: GivePointInfo?,
        val cancelLimit: String,
        val cancelFeeRuleList: List<PlanCancelFeeRule>,
        val cancelableInfo: ReservedCancelableInfo,
        val jsmInfo: JsmInfo?
) : Parcelable {

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    override fun describeContents() = 0

    /**
     * The order of these writes is the parcel layout. The constructor below must read in the same
     * order, so adding, removing or reordering a field means changing both places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(reserveId)
        writeString(reserveNo)
        writeParcelable(enterprise, flags)
        // ZonedDateTime is not Parcelable, so ParcelUtils writes it. ParcelUtils.readZonedDateTime
        // must read it back at the same position.
        ParcelUtils.writeZonedDateTime(this, rentDatetime)
        writeParcelable(rentOffice, flags)
        ParcelUtils.writeZonedDateTime(this, returnDatetime)
        writeParcelable(returnOffice, flags)
        writeParcelable(planId, flags)
        writeInt(pointRate)
        writeParcelable(car, flags)
        writeParcelable(registrantInfo, flags)
        writeParcelable(driverInfo, flags)
        writeParcelable(airplaneInfo, flags)
        writeParcelable(paymentInfo, flags)
        // givePointInfo may be null; writeParcelable accepts null, and the reader gets null back.
        writeParcelable(givePointInfo, flags)
        writeString(cancelLimit)
        // writeList writes each element together with its type. The constructor refills a new
        // mutable list using PlanCancelFeeRule's class loader, so an empty list comes back empty.
        writeList(cancelFeeRuleList)
        writeParcelable(cancelableInfo, flags)
        writeParcelable(jsmInfo, flags)
    }

    /**
     * Every non-null field is read with !!, so a parcel that holds null in such a slot, or was
     * written in a different order, fails here. Only givePointInfo and jsmInfo are read without !!
     * and may come back null.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString()!!,
            source.readParcelable<Enterprise>(Enterprise::class.java.classLoader)!!,
            ParcelUtils.readZonedDateTime(source),
            source.readParcelable<OfficeInfoArea>(OfficeInfoArea::class.java.classLoader)!!,
            ParcelUtils.readZonedDateTime(source),
            source.readParcelable<OfficeInfoArea>(OfficeInfoArea::class.java.classLoader)!!,
            source.readParcelable<PlanId>(PlanId::class.java.classLoader)!!,
            source.readInt(),
            source.readParcelable<Car>(Car::class.java.classLoader)!!,
            source.readParcelable<RegistrantInfo>(RegistrantInfo::class.java.classLoader)!!,
            source.readParcelable<DriverInfo>(DriverInfo::class.java.classLoader)!!,
            source.readParcelable<AirplaneInfo>(AirplaneInfo::class.java.classLoader)!!,
            source.readParcelable<PaymentInfo>(PaymentInfo::class.java.classLoader)!!,
            source.readParcelable<GivePointInfo>(GivePointInfo::class.java.classLoader),
            source.readString()!!,
            mutableListOf<PlanCancelFeeRule>().also { source.readList(it, PlanCancelFeeRule::class.java.classLoader) },
            source.readParcelable<ReservedCancelableInfo>(ReservedCancelableInfo::class.java.classLoader)!!,
            source.readParcelable<JsmInfo>(JsmInfo::class.java.classLoader)
    )

    companion object {
        // @JvmField exposes CREATOR as a static field, which Android looks up by name when it
        // unparcels this class.
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReservationCancelDetail> {
            override fun createFromParcel(parcel: Parcel): ReservationCancelDetail = ReservationCancelDetail(parcel)
            // Gives the framework an array of nulls of the requested size, which it fills itself.
            override fun newArray(size: Int): Array<ReservationCancelDetail?> = arrayOfNulls(size)
        }
    }

    /**
     * 車
     */
    data class Car(
            val imageUrl: String,
            val typeName: String,
            val size: CarSizeName,
            val genres: List<CarGenreName>,
            val smokingType: SmokingType,
            val transmissionType: TransmissionType,
            val options: List<CarOption>,
            val compensations: List<Compensation>
    ) : Parcelable {

        override fun describeContents() = 0

        /**
         * Car is written into the outer parcel as a single slot, so its own field order must stay
         * matched with its Parcel constructor.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(imageUrl)
            writeString(typeName)
            writeParcelable(size, flags)
            writeList(genres)
            // The enums are stored as Serializable. The constructor casts readSerializable back to
            // the enum type, and that cast throws if the slot holds null or another type.
            writeSerializable(smokingType)
            writeSerializable(transmissionType)
            writeList(options)
            writeList(compensations)
        }

        /**
         * Reads the fields in the same order as writeToParcel. Each list is read into a fresh
         * mutable list with that element class's loader.
         */
        constructor(source: Parcel) : this(
                source.readString()!!,
                source.readString()!!,
                source.readParcelable<CarSizeName>(CarSizeName::class.java.classLoader)!!,
                mutableListOf<CarGenreName>().also { source.readList(it, CarGenreName::class.java.classLoader) },
                source.readSerializable() as SmokingType,
                source.readSerializable() as TransmissionType,
                mutableListOf<CarOption>().also { source.readList(it, CarOption::class.java.classLoader) },
                mutableListOf<Compensation>().also { source.readList(it, Compensation::class.java.classLoader) }
        )

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Car> {
                // Delegates to the Parcel constructor, so all reading logic stays in one place.
                override fun createFromParcel(parcel: Parcel): Car = Car(parcel)
                override fun newArray(size: Int): Array<Car?> = arrayOfNulls(size)
            }
        }
    }

}
