/*
 * Carries one reservation's full details as an immutable data class and lets it be passed through
 * an Android Parcel. writeToParcel writes every field in declaration order, and
 * CREATOR.createFromParcel reads them back in the same order into the constructor, so the two
 * sequences must always change together. The nested Car type follows the same pattern and is
 * written as one nested parcelable inside the outer record. Only jsmInfo may be null; every other
 * reference read back is asserted non-null.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable
import app.util.ParcelUtils
import java.time.ZonedDateTime
import net.brisavik.android.rentacar.domain.vo.AirplaneInfo
import net.brisavik.android.rentacar.domain.vo.CarGenreName
import net.brisavik.android.rentacar.domain.vo.CarSizeName
import rentacar.model.SmokingType
import rentacar.model.TransmissionType
import net.brisavik.android.rentacar.domain.vo.DriverInfo
import net.brisavik.android.rentacar.domain.vo.Enterprise
import net.brisavik.android.rentacar.domain.vo.GivePointInfo
import net.brisavik.android.rentacar.domain.vo.JsmInfo
import net.brisavik.android.rentacar.domain.vo.OfficeInfo
import net.brisavik.android.rentacar.domain.vo.PaymentInfo
import net.brisavik.android.rentacar.domain.vo.PlanCancelFeeRule
import net.brisavik.android.rentacar.domain.vo.PlanId
import net.brisavik.android.rentacar.domain.vo.RegistrantInfo
import net.brisavik.android.rentacar.domain.vo.ReservedCancelableInfo
import net.brisavik.android.rentacar.domain.vo.ScoreInfo

data class ReservationDetail(
    val reserveId: Int,
    val reserveNo: String,
    val enterprise: Enterprise,
    val rentDatetime: ZonedDateTime,
    val rentOffice: OfficeInfo,
    val returnDatetime: ZonedDateTime,
    val returnOffice: OfficeInfo,
    val plan: PlanId,
    val pointRate: Int,
    val car: Car,
    val registrantInfo: RegistrantInfo,
    val driverInfo: DriverInfo,
    val airplaneInfo: AirplaneInfo,
    val paymentInfo: PaymentInfo,
    val givePointInfo: GivePointInfo,
    val cancelLimit: String,
    val cancelFeeRuleList: List<PlanCancelFeeRule>,
    val cancelableInfo: ReservedCancelableInfo,
    val jsmInfo: JsmInfo?,
    val scoreInfo: ScoreInfo,
) : Parcelable {

    /**
     * Holds the car attributes of the reservation; the outer writeToParcel writes it as one nested
     * parcelable, and the outer CREATOR reads it back with Car's class loader.
     */
    data class Car(
        val typeName: String,
        val size: CarSizeName,
        val genres: List<CarGenreName>,
        val smokingType: SmokingType,
        val transmissionType: TransmissionType,
        val options: List<CarOption>,
        val compensations: List<Compensation>,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Parcel stores no field names, only values in sequence, so this order (typeName, size,
         * genres, smokingType, transmissionType, options, compensations) must match
         * createFromParcel exactly, or values land in the wrong fields or the reads throw.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(typeName)
            dest.writeParcelable(size, flags)
            // writeList writes each element together with its type marker, so the reading side
            // needs a class loader that can resolve the element classes.
            dest.writeList(genres)
            // Both types are written with writeSerializable and cast back after readSerializable,
            // so if the read order drifts the cast throws ClassCastException.
            dest.writeSerializable(smokingType)
            dest.writeSerializable(transmissionType)
            dest.writeList(options)
            dest.writeList(compensations)
        }

        /**
         * Naming the companion CREATOR makes Kotlin emit a static field of that name, which is
         * where Parcelable lookup expects to find the creator.
         */
        companion object CREATOR : Parcelable.Creator<Car> {
            /**
             * Each readParcelable gets the class loader of its target class, so parcelable types
             * from the app's own classes can be instantiated; the !! turns an unexpected null into
             * an immediate NullPointerException.
             */
            override fun createFromParcel(parcel: Parcel): Car {
                @Suppress("UNCHECKED_CAST")
                return Car(
                    parcel.readString()!!,
                    parcel.readParcelable(CarSizeName::class.java.classLoader)!!,
                    ArrayList<CarGenreName>().apply {
                        // readList appends into the empty list it is given, and apply hands that
                        // same filled list to the constructor.
                        parcel.readList(this, CarGenreName::class.java.classLoader)
                    },
                    parcel.readSerializable() as SmokingType,
                    parcel.readSerializable() as TransmissionType,
                    ArrayList<CarOption>().apply {
                        parcel.readList(this, CarOption::class.java.classLoader)
                    },
                    ArrayList<Compensation>().apply {
                        parcel.readList(this, Compensation::class.java.classLoader)
                    }
                )
            }

            /**
             * Returns an array of the requested size with every slot null, for the framework to
             * fill when it unparcels arrays.
             */
            override fun newArray(size: Int): Array<Car?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Same rule as Car: this write order must stay aligned one to one with the argument order in
     * createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(reserveId)
        dest.writeString(reserveNo)
        dest.writeParcelable(enterprise, flags)
        // ZonedDateTime is not Parcelable, so it goes through a ParcelUtils helper, and
        // readZonedDateTime must be called at the same position when reading.
        ParcelUtils.writeZonedDateTime(dest, rentDatetime)
        dest.writeParcelable(rentOffice, flags)
        ParcelUtils.writeZonedDateTime(dest, returnDatetime)
        dest.writeParcelable(returnOffice, flags)
        dest.writeParcelable(plan, flags)
        dest.writeInt(pointRate)
        // Runs Car.writeToParcel inline here, so Car's own fields sit in the middle of this
        // record's sequence.
        dest.writeParcelable(car, flags)
        dest.writeParcelable(registrantInfo, flags)
        dest.writeParcelable(driverInfo, flags)
        dest.writeParcelable(airplaneInfo, flags)
        dest.writeParcelable(paymentInfo, flags)
        dest.writeParcelable(givePointInfo, flags)
        dest.writeString(cancelLimit)
        dest.writeList(cancelFeeRuleList)
        dest.writeParcelable(cancelableInfo, flags)
        // jsmInfo is the only nullable field; writeParcelable records a null marker for it, and
        // readParcelable returns null, which is why the reading side has no !! for it.
        dest.writeParcelable(jsmInfo, flags)
        dest.writeParcelable(scoreInfo, flags)
    }

    companion object CREATOR : Parcelable.Creator<ReservationDetail> {
        override fun createFromParcel(parcel: Parcel): ReservationDetail {
            @Suppress("UNCHECKED_CAST")
            return ReservationDetail(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readParcelable(Enterprise::class.java.classLoader)!!,
                ParcelUtils.readZonedDateTime(parcel),
                parcel.readParcelable(OfficeInfo::class.java.classLoader)!!,
                ParcelUtils.readZonedDateTime(parcel),
                parcel.readParcelable(OfficeInfo::class.java.classLoader)!!,
                parcel.readParcelable(PlanId::class.java.classLoader)!!,
                parcel.readInt(),
                parcel.readParcelable(Car::class.java.classLoader)!!,
                parcel.readParcelable(RegistrantInfo::class.java.classLoader)!!,
                parcel.readParcelable(DriverInfo::class.java.classLoader)!!,
                parcel.readParcelable(AirplaneInfo::class.java.classLoader)!!,
                parcel.readParcelable(PaymentInfo::class.java.classLoader)!!,
                parcel.readParcelable(GivePointInfo::class.java.classLoader)!!,
                parcel.readString()!!,
                ArrayList<PlanCancelFeeRule>().apply {
                    // Fills a fresh list with the cancel fee rules written by writeList, using
                    // PlanCancelFeeRule's class loader for the elements.
                    parcel.readList(this, PlanCancelFeeRule::class.java.classLoader)
                },
                parcel.readParcelable(ReservedCancelableInfo::class.java.classLoader)!!,
                parcel.readParcelable(JsmInfo::class.java.classLoader),
                parcel.readParcelable(ScoreInfo::class.java.classLoader)!!,
            )
        }

        override fun newArray(size: Int): Array<ReservationDetail?> {
            return arrayOfNulls(size)
        }
    }
}
