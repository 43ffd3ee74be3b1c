/*
 * PlanCondition carries one chosen rental plan: search dates, pickup and return places and
 * offices, options, registrant and driver details, and payment inputs. It moves between Android
 * components as a Parcelable. Two companion factories build it from a search condition plus either
 * a search result item or a cancellation detail, and leave the personal and payment fields at
 * their defaults. Derived properties turn stored fields into comma-joined codes, analytics labels
 * and a fee total. The private Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so the two must always be edited together.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable
import app.util.AppLogger
import app.util.ParcelUtils
import net.brisavik.android.rentacar.domain.entity.CouponInfo
import net.brisavik.android.rentacar.domain.entity.LocationName
import net.brisavik.android.rentacar.domain.entity.ReservationCancelDetail
import net.brisavik.android.rentacar.domain.entity.ReservationScoreInfo
import net.brisavik.android.rentacar.domain.vo.LocationId.LocationType.AIRPORT
import net.brisavik.android.rentacar.domain.vo.LocationId.LocationType.EXPRESS_STATION
import net.brisavik.android.rentacar.domain.vo.LocationId.LocationType.HERE
import net.brisavik.android.rentacar.domain.vo.LocationId.LocationType.LARGE_AREA
import net.brisavik.android.rentacar.domain.vo.LocationId.LocationType.MY_LOCATION
import net.brisavik.android.rentacar.domain.vo.LocationId.LocationType.SMALL_AREA
import rentacar.model.DisplayMode
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

/**
 * returnMethod defaults from returnLocationId: a null return location gives 1, any other value
 * gives 2. An explicit argument overrides that, which is how the Parcel constructor keeps the
 * written value.
 */
data class PlanCondition(
    val enterpriseId: Int? = null,
    val planId: PlanId,
    val carSize: CarSizeName,
    val carGenres: List<CarGenreName>,
    val rentDateTime: ZonedDateTime,
    val returnDateTime: ZonedDateTime,
    val rentLocationName: LocationName,
    val returnLocationId: LocationId?,
    val rentOfficeId: OfficeId,
    val returnOfficeId: OfficeId?,
    @ReturnMethodDef
    val returnMethod: Int = if (returnLocationId == null) 1 else 2,
    val optionList: List<PlanOption>? = null,
    val timestamp: Long = 0,
    val registrantFamilyName: String? = null,
    val registrantFirstName: String? = null,
    val registrantFamilyNameKana: String? = null,
    val registrantFirstNameKana: String? = null,
    val registrantEmail: String? = null,
    val registrantAddress: String? = null,
    val driverFamilyName: String? = null,
    val driverFirstName: String? = null,
    val driverFamilyNameKana: String? = null,
    val driverFirstNameKana: String? = null,
    val driverPhone: String? = null,
    val driverAge: Int? = null,
    val crewAdultCount: Int = 1,
    val crewChildCount: Int = 0,
    val airplaneArrival: String? = null,
    val airplaneDeparture: String? = null,
    val usePoint: Int? = null,
    val useCoupon: CouponInfo? = null,
    val confirmedInfo: PlanConditionConfirmInfo? = null,
    val scoreInfo: ReservationScoreInfo? = null,
    val defaultRentDateTime: Boolean = false,
    val compensation: DisplayMode
) : Parcelable, AppLogger {

    /**
     * Set once in the class body, so it stays out of equals and toString. copy() still recomputes
     * it because copy runs the constructor again.
     */
    val driverAgeIsOne = driverAge == 1

    /**
     * A null kana part becomes the text "null" in the result, because the string template does not
     * skip nulls.
     */
    val driverFullNameKana: String
        get() = "$driverFamilyNameKana $driverFirstNameKana"

    val driverFullName: String
        get() = "$driverFamilyName $driverFirstName"

    /**
     * Starts from the confirmed closed fee and subtracts the coupon price and then the points,
     * with any missing value counted as 0. For example, a fee of 12000 with a 1000 coupon and 500
     * points gives 10500. The result is not clamped at zero.
     */
    val paymentAmount: Int
        get() = (confirmedInfo?.closedFee ?: 0).minus(useCoupon?.price ?: 0)
            .minus(usePoint ?: 0)

    /**
     * Prefixes each genre id with "a" and joins them with commas, so ids 3 and 7 give "a3,a7". An
     * empty genre list gives an empty string.
     */
    val carGenreCodes: String
        get() = carGenres.joinToString(",") { "a${it.id.value}" }

    /**
     * Prefixes the size id with "s", so id 2 gives "s2".
     */
    val carSizeCode: String
        get() = "s${carSize.id.value}"

    /**
     * Area-level and position types give null, a small area gives its code, and a station or
     * airport gives the location's display name.
     */
    val analyticsSmallAreaCode: String?
        get() = with(rentLocationName) {
            when (locationId.type) {
                LARGE_AREA, MY_LOCATION, HERE -> null
                SMALL_AREA -> locationId.code.value
                EXPRESS_STATION, AIRPORT -> locationName
                else -> logWarn(
                    this@PlanCondition,
                    "getAnalyticsSmallAreaCode",
                    "not found type=${locationId.type}"
                ).let { null }
            }
        }

    /**
     * Only a large area reports its own code. Every other known type maps to a fixed label, and an
     * unknown type logs and returns null.
     */
    val analyticsLargeAreaCode: String?
        get() = with(rentLocationName) {
            when (locationId.type) {
                LARGE_AREA -> locationId.code.value
                SMALL_AREA -> "小エリア"
                EXPRESS_STATION -> "駅"
                AIRPORT -> "空港"
                MY_LOCATION -> "現在地"
                HERE -> "指定地"
                else -> logWarn(
                    this@PlanCondition,
                    "getAnalyticsLargeAreaCode",
                    "not found type=${locationId.type}"
                ).let { null }
            }
        }

    val expressStationCode: String?
        get() = rentLocationName.locationId.let {
            // Enum constants are singletons, so the identity check behaves like equality here.
            if (it.type !== LocationId.LocationType.EXPRESS_STATION) null
            else it.code.value
        }

    /**
     * ChronoUnit.HOURS.between truncates to whole hours: a 10:00 rent and a 13:30 return the next
     * day give 27, shown as "27:00". A return before the rent gives a negative count.
     */
    val rentalHoursText: String
        get() = String.format(
            "%d:00",
            ChronoUnit.HOURS.between(rentDateTime, returnDateTime)
        )

    // "1" unless the car goes back to the office it was rented from
    val dropOffFlag: String
        get() = if (returnMethod != 1 && !(returnOfficeId != null && rentOfficeId.value == returnOfficeId.value)) "1" else "0"

    val carOptionCodes: String?
        get() {
            // The Elvis return leaves the getter with null at once when there is no option list,
            // before any filtering.
            return (optionList ?: return null)
                .filter { it.optionId.optionType == PlanOptionId.OptionType.CAR_OPTION }
                .let { if (it.isEmpty()) null else it.joinToString(",") { "${it.optionId.value}" } }
        }


    /**
     * Works like carOptionCodes but keeps only COMPENSATION options. A list with none of them also
     * gives null rather than an empty string.
     */
    val compensationOptionCodes: String?
        get() {
            return (optionList ?: return null)
                .filter { it.optionId.optionType == PlanOptionId.OptionType.COMPENSATION }
                .let { if (it.isEmpty()) null else it.joinToString(",") { "${it.optionId.value}" } }
        }

    //<editor-fold desc="Parcelable">
    private constructor(source: Parcel) : this(
        enterpriseId = ParcelUtils.readIntegerObject(source),
        planId = source.readParcelable(PlanId::class.java.classLoader)!!,
        carSize = source.readParcelable(CarSizeName::class.java.classLoader)!!,
        carGenres = mutableListOf<CarGenreName>().apply {
            // readList fills the freshly created mutable list in place, and apply hands that same
            // list to the constructor.
            source.readList(this, CarGenreName::class.java.classLoader)
        },
        rentDateTime = Instant.ofEpochSecond(source.readLong()).atZone(ZoneId.of(source.readString())),
        returnDateTime = Instant.ofEpochSecond(source.readLong()).atZone(ZoneId.of(source.readString())),
        rentLocationName = source.readParcelable(LocationName::class.java.classLoader)!!,
        returnLocationId = source.readParcelable(LocationId::class.java.classLoader),
        rentOfficeId = source.readParcelable(OfficeId::class.java.classLoader)!!,
        returnOfficeId = source.readParcelable(OfficeId::class.java.classLoader),
        returnMethod = source.readInt(),
        optionList = source.readValue(PlanOption::class.java.classLoader) as? List<PlanOption>,
        timestamp = source.readLong(),
        registrantFamilyName = source.readString(),
        registrantFirstName = source.readString(),
        registrantFamilyNameKana = source.readString(),
        registrantFirstNameKana = source.readString(),
        registrantEmail = source.readString(),
        registrantAddress = source.readString(),
        driverFamilyName = source.readString(),
        driverFirstName = source.readString(),
        driverFamilyNameKana = source.readString(),
        driverFirstNameKana = source.readString(),
        driverPhone = source.readString(),
        driverAge = ParcelUtils.readIntegerObject(source),
        crewAdultCount = source.readInt(),
        crewChildCount = source.readInt(),
        airplaneArrival = source.readString(),
        airplaneDeparture = source.readString(),
        usePoint = ParcelUtils.readIntegerObject(source),
        useCoupon = source.readParcelable(CouponInfo::class.java.classLoader),
        confirmedInfo = source.readParcelable(PlanConditionConfirmInfo::class.java.classLoader),
        scoreInfo = source.readParcelable(ReservationScoreInfo::class.java.classLoader),
        defaultRentDateTime = ParcelUtils.readBoolean(source),
        compensation = source.readSerializable() as DisplayMode
    )

    /**
     * Returns 0 because nothing written contains file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in the private constructor field for field.
     * Planned, rent location, rent office and compensation are read back with a non-null assertion
     * or a hard cast, so a missing value throws on read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeIntegerObject(dest, enterpriseId)
        dest.writeParcelable(planId, flags)
        dest.writeParcelable(carSize, flags)
        dest.writeList(carGenres)
        // Only whole epoch seconds are kept, so 10:00:00.500 comes back as 10:00:00 and the
        // restored object may not equal the original.
        dest.writeLong(rentDateTime.toInstant().epochSecond)
        // The zone id is written next to the instant so the reader can rebuild the same zone and
        // local time with ZoneId.of.
        dest.writeString(rentDateTime.zone.id)
        dest.writeLong(returnDateTime.toInstant().epochSecond)
        dest.writeString(returnDateTime.zone.id)
        dest.writeParcelable(rentLocationName, flags)
        // Nullable parcelables can be written as null and come back as null, matching the nullable
        // reads for the return location and office.
        dest.writeParcelable(returnLocationId, flags)
        dest.writeParcelable(rentOfficeId, flags)
        dest.writeParcelable(returnOfficeId, flags)
        // Written explicitly so the read side passes it in instead of re-deriving it from
        // returnLocationId.
        dest.writeInt(returnMethod)
        // Read back with readValue and a safe cast, so a value that is not a List restores as a
        // null optionList.
        dest.writeValue(optionList)
        dest.writeLong(timestamp)
        dest.writeString(registrantFamilyName)
        dest.writeString(registrantFirstName)
        dest.writeString(registrantFamilyNameKana)
        dest.writeString(registrantFirstNameKana)
        dest.writeString(registrantEmail)
        dest.writeString(registrantAddress)
        dest.writeString(driverFamilyName)
        dest.writeString(driverFirstName)
        dest.writeString(driverFamilyNameKana)
        dest.writeString(driverFirstNameKana)
        dest.writeString(driverPhone)
        // The nullable Int fields go through ParcelUtils here and are read back with
        // readIntegerObject in the same position.
        ParcelUtils.writeIntegerObject(dest, driverAge)
        dest.writeInt(crewAdultCount)
        dest.writeInt(crewChildCount)
        dest.writeString(airplaneArrival)
        dest.writeString(airplaneDeparture)
        ParcelUtils.writeIntegerObject(dest, usePoint)
        dest.writeParcelable(useCoupon, flags)
        dest.writeParcelable(confirmedInfo, flags)
        dest.writeParcelable(scoreInfo, flags)
        ParcelUtils.writeBoolean(dest, defaultRentDateTime)
        // Read back with an unchecked cast to DisplayMode.
        dest.writeSerializable(compensation)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlanCondition> = object : Parcelable.Creator<PlanCondition> {
            override fun createFromParcel(parcel: Parcel): PlanCondition {
                // Delegates to the private constructor, which consumes the Parcel in write order.
                return PlanCondition(parcel)
            }

            override fun newArray(size: Int): Array<PlanCondition?> {
                // Gives a null-filled array of the requested size, as Parcelable.Creator expects.
                return arrayOfNulls(size)
            }
        }

        /**
         * Plan, car and offices come from the result item, while dates, places and compensation
         * come from the search condition. Every other field keeps its default, so enterpriseId is
         * null and returnMethod is 1 whenever the condition has no return location.
         */
        fun fromSearchResultItem(
            condition: SearchPlanCondition,
            item: SearchPlanResultItem
        ): PlanCondition {
            return PlanCondition(
                planId = item.plan.id,
                carSize = item.car.size,
                carGenres = item.car.genres,
                rentDateTime = condition.rentDateTime,
                returnDateTime = condition.returnDateTime,
                rentLocationName = LocationName.from(condition.rentLocation),
                returnLocationId = condition.returnLocation?.locationId,
                rentOfficeId = item.rentOffice.id,
                returnOfficeId = item.returnOffice?.id,
                compensation = condition.compensation
            )
        }

        /**
         * Unlike fromSearchResultItem, the detail's return office is used only when the condition
         * has a return location. Otherwise returnOfficeId is null, matching the null
         * returnLocationId and the default returnMethod of 1.
         */
        fun fromCancelDetail(
            condition: SearchPlanCondition,
            item: ReservationCancelDetail
        ): PlanCondition {
            return PlanCondition(
                planId = item.planId,
                carSize = item.car.size,
                carGenres = item.car.genres,
                rentDateTime = condition.rentDateTime,
                returnDateTime = condition.returnDateTime,
                rentLocationName = LocationName.from(condition.rentLocation),
                returnLocationId = condition.returnLocation?.locationId,
                rentOfficeId = item.rentOffice.info.id,
                returnOfficeId = if (condition.returnLocation != null) item.returnOffice.info
                    .id else null,
                compensation = condition.compensation
            )
        }
    }
    //</editor-fold>

    @Retention(AnnotationRetention.RUNTIME)
    annotation class ReturnMethodDef
}
