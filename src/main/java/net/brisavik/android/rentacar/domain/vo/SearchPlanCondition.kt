/*
 * Holds every field of a rental-plan search and serialises it as an Android Parcelable. Its
 * getters turn fields into strings: budget labels, a flag, a sort code, a duration, a day count,
 * and area, station and airport codes picked by the rent location's type. The companion object
 * builds a default condition from a Clock and derives new conditions with copy(). The parcel
 * constructor reads fields in the same order that writeToParcel writes them.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable
import app.util.AppLogger
import app.util.ParcelUtils
import java.time.Clock
import java.time.DayOfWeek
import java.time.ZonedDateTime
import java.time.temporal.ChronoField
import java.time.temporal.ChronoUnit
import kotlin.jvm.JvmField
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.vo.LocationId.LocationType
import rentacar.model.DisplayMode
import rentacar.model.SmokingType
import rentacar.model.TransmissionType

/**
 * 検索プラン条件
 */
data class SearchPlanCondition(
        /** 貸出地点 */
        val rentLocation: Location,
        /** 返却地点 */
        val returnLocation: Location?,
        /** 貸出日時 */
        val rentDateTime: ZonedDateTime,
        /** 返却日時 */
        val returnDateTime: ZonedDateTime,
        /** 車種 */
        val carTypeIds: List<CarTypeId>?,
        /** 乗車人数 */
        val crewCount: Int,
        /** ミッション */
        val transmissionType: TransmissionType,
        /** 禁煙/喫煙 */
        val smokingType: SmokingType,
        /** 下限料金 */
        val lowerBudget: Int?,
        /** 上限料金 */
        val upperBudget: Int?,
        /** オプション */
        val options: List<SearchOptionId>,
        /** 補償 */
        val compensation: DisplayMode,
        /** 貸出営業所ID */
        val rentOfficeId: OfficeId?,
        /** 企業 */
        val enterprise: Enterprise?,
        /** ソート種別 */
        val sortType: SortType
) : Parcelable, AppLogger {

    /**
     * A null bound is shown as a fixed label instead of a number, e.g. upperBudget 8000 gives
     * "8000" and null gives the no-limit label; getLowerBudgetText works the same way.
     */
    fun getUpperBudgetText(): String {
        return upperBudget?.toString() ?: "上限なし"
    }

    fun getLowerBudgetText(): String {
        return lowerBudget?.toString() ?: "下限なし"
    }

    fun getReturnLocationFlag(): String {
        // 返却地点情報があれば1、なければ0
        return if (returnLocation != null) "1" else "0"
    }

    /**
     * The when has no else branch, so a new SortType constant will not compile until it gets a
     * code here; e.g. PRICE_DESCENDING gives "2".
     */
    fun getSortTypeCode(): String {
        return when (sortType) {
            SortType.POPULARITY -> "0"
            SortType.PRICE_ASCENDING -> "1"
            SortType.PRICE_DESCENDING -> "2"
            SortType.DISTANCE_ASCENDING -> "3"
        }
    }

    /**
     * 時間単位の貸出時間（H:00形式）
     */
    fun getRentDurationText(): String {
        // HOURS.between counts only whole hours, so 10:00 to 12:30 gives "2:00" and a 30-hour
        // rental gives "30:00"; a return before the rent time gives a negative count.
        val hour = ChronoUnit.HOURS.between(rentDateTime, returnDateTime)
        return String.format("%d:00", hour)
    }

    /**
     * 現在日から貸出日までの日数
     *
     * 現在日時を0時、貸出日時を23時にして、時刻の違いが日数に影響しないようにする。
     */
    fun getRentDayCount(): String {
        // HOUR_OF_DAY has the range 0..23, so the minimum sets hour 0 and the maximum sets hour
        // 23.
        val hourOfDayRange = ChronoField.HOUR_OF_DAY.range()

        // withHour changes only the hour, so the current minutes and seconds are kept.
        val borrowTime = ZonedDateTime
                .now(rentDateTime.zone)
                .withHour(hourOfDayRange.minimum.toInt())

        val returnTime = rentDateTime
                .withHour(hourOfDayRange.maximum.toInt())

        // Example: now 2 Jan 15:30 becomes 2 Jan 00:30, and rent 4 Jan 09:00 becomes 4 Jan 23:00;
        // DAYS.between gives 2, and a rental today gives 0.
        return ChronoUnit.DAYS.between(borrowTime, returnTime).toString()
    }

    /**
     * A large area returns its code value, and the other known types return a fixed text label.
     * Any other type logs a warning through AppLogger and returns null.
     */
    fun getAnalyticsLargeAreaCode(): String? {
        val locationId = rentLocation.locationId
        return when (locationId.type) {
            LocationType.LARGE_AREA -> locationId.code.value
            LocationType.SMALL_AREA -> "小エリア"
            LocationType.EXPRESS_STATION -> "駅"
            LocationType.AIRPORT -> "空港"
            LocationType.MY_LOCATION -> "現在地"
            LocationType.HERE -> "指定地"
            else -> {
                logWarn("getAnalyticsLargeAreaCode", "not found type=${locationId.type}")
                null
            }
        }
    }

    /**
     * Differs from the large-area mapping: a small area returns its code, a station or airport
     * returns the location name, and large area, current location and designated point return
     * null.
     */
    fun getSmallAreaCode(): String? {
        val locationId = rentLocation.locationId
        return when (locationId.type) {
            LocationType.LARGE_AREA,
            LocationType.MY_LOCATION,
            LocationType.HERE -> null
            LocationType.SMALL_AREA -> locationId.code.value
            LocationType.EXPRESS_STATION -> rentLocation.name
            LocationType.AIRPORT -> rentLocation.name
            else -> {
                logWarn("getAnalyticsSmallAreaCode", "not found type=${locationId.type}")
                null
            }
        }
    }

    /**
     * This getter and getAirportCode each return the code only when the rent location has that
     * exact type, otherwise null.
     */
    fun getExpressStationCode(): String? {
        val locationId = rentLocation.locationId
        return if (locationId.type == LocationType.EXPRESS_STATION) locationId.code.value else null
    }

    fun getAirportCode(): String? {
        val locationId = rentLocation.locationId
        return if (locationId.type == LocationType.AIRPORT) locationId.code.value else null
    }

    companion object {

        /**
         * 参照条件とSearchPlanResultItemから、SearchPlanConditionを作成する
         */
        fun createFromSearchResult(condition: SearchPlanCondition, item: SearchPlanResultItem): SearchPlanCondition {
            // copy keeps every search field of condition and replaces only the office and
            // enterprise with those of the chosen result item.
            return condition.copy(rentOfficeId = item.rentOffice.id, enterprise = item.enterprise)
        }

        /**
         * 予約情報から検索条件を作成する
         */
        fun createFromReservation(condition: SearchPlanCondition, item: ReservationItem, rentLocation: Location): SearchPlanCondition {
            // Along with the office and enterprise from the reservation, the rent location is
            // replaced by the one passed in.
            return condition.copy(rentLocation = rentLocation, rentOfficeId = item.rentOffice, enterprise = item.enterprise)
        }

        /**
         * デフォルトの貸出日時を算出
         */
        fun getDefaultRentDateTime(clock: Clock): ZonedDateTime {
            // 2日以上先の直近の土曜日 10:00
            val t = ZonedDateTime.now(clock)
                    .withHour(10)
                    .withMinute(0)
                    .withSecond(0)
                    .withNano(0)
            // The offsets always land on a Saturday at least two days ahead: Thursday adds 2, but
            // Friday adds 8, because the next day's Saturday is only 1 day away.
            return t.plusDays(
                    when (t.dayOfWeek) {
                        DayOfWeek.MONDAY -> 5L
                        DayOfWeek.TUESDAY -> 4L
                        DayOfWeek.WEDNESDAY -> 3L
                        DayOfWeek.THURSDAY -> 2L
                        DayOfWeek.FRIDAY -> 8L
                        DayOfWeek.SATURDAY -> 7L
                        DayOfWeek.SUNDAY -> 6L
                        else -> 0L
                    })
        }

        /**
         * デフォルトの返却日時を算出
         */
        fun getDefaultReturnDateTime(rentDateTime: ZonedDateTime): ZonedDateTime {
            // 貸出日時の18時
            return rentDateTime.withHour(18)
        }

        /**
         * デフォルトの検索条件を作成
         */
        fun createDefaultCondition(clock: Clock): SearchPlanCondition {
            val rentDateTime = getDefaultRentDateTime(clock)
            // Sets the same 18:00 as getDefaultReturnDateTime, on the same day as the default rent
            // time.
            val returnDateTime = rentDateTime.withHour(18)
            // Defaults: Tokyo Station, no separate return location, four size and two genre car
            // types, one passenger, no budget limits or options, all compensation modes, and
            // popularity sort.
            return SearchPlanCondition(
                    rentLocation = Location.tokyoStationLocation,
                    rentDateTime = rentDateTime,
                    returnLocation = null,
                    returnDateTime = returnDateTime,
                    carTypeIds = listOf(
                            CarSizeId(1),
                            CarSizeId(2),
                            CarSizeId(3),
                            CarSizeId(4),
                            CarGenreId(1),
                            CarGenreId(2)
                    ),
                    crewCount = 1,
                    transmissionType = TransmissionType.UNDECIDED,
                    smokingType = SmokingType.UNDECIDED,
                    lowerBudget = null,
                    upperBudget = null,
                    options = emptyList(),
                    compensation = DisplayMode.ALL,
                    rentOfficeId = null,
                    enterprise = null,
                    sortType = SortType.POPULARITY
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<SearchPlanCondition> = object : Parcelable.Creator<SearchPlanCondition> {
            override fun createFromParcel(source: Parcel) = SearchPlanCondition(source)
            override fun newArray(size: Int) = arrayOfNulls<SearchPlanCondition>(size)
        }
    }

    /** ソート種別 */
    enum class SortType {
        /** 距離昇順 */
        DISTANCE_ASCENDING,
        /** 人気順（デフォルト） */
        POPULARITY,
        /** 料金の安い順 */
        PRICE_ASCENDING,
        /** 料金の高い順 */
        PRICE_DESCENDING
    }

    /**
     * Reads must follow writeToParcel's order field by field. The !! throws if no rent location
     * was written, and the as? cast gives null for absent car types.
     */
    private constructor(source: Parcel) : this(
            source.readParcelable<Location>(Location::class.java.classLoader)!!,
            source.readParcelable<Location?>(Location::class.java.classLoader),
            ParcelUtils.readZonedDateTime(source),
            ParcelUtils.readZonedDateTime(source),
            source.readValue(CarTypeId::class.java.classLoader) as? List<CarTypeId>,
            source.readInt(),
            source.readSerializable() as TransmissionType,
            source.readSerializable() as SmokingType,
            ParcelUtils.readIntegerObject(source),
            ParcelUtils.readIntegerObject(source),
            ArrayList<SearchOptionId>().apply { source.readList(this, SearchOptionId::class.java.classLoader) },
            source.readSerializable() as DisplayMode,
            source.readParcelable<OfficeId?>(OfficeId::class.java.classLoader),
            source.readParcelable<Enterprise?>(Enterprise::class.java.classLoader),
            source.readSerializable() as SortType
    )

    override fun describeContents() = 0

    /**
     * The trailing Unit makes the with block return Unit, matching the overridden method's return
     * type.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(rentLocation, flags)
        writeParcelable(returnLocation, flags)
        ParcelUtils.writeZonedDateTime(dest, rentDateTime)
        ParcelUtils.writeZonedDateTime(dest, returnDateTime)
        writeValue(carTypeIds)
        writeInt(crewCount)
        writeSerializable(transmissionType)
        writeSerializable(smokingType)
        ParcelUtils.writeIntegerObject(dest, lowerBudget)
        ParcelUtils.writeIntegerObject(dest, upperBudget)
        writeList(options)
        writeSerializable(compensation)
        writeParcelable(rentOfficeId, flags)
        writeParcelable(enterprise, flags)
        writeSerializable(sortType)
        Unit
    }
}
