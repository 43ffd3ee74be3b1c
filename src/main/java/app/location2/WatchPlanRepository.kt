/*
 * Stores watch plans through WatchPlanDao, turning each WatchPlan into one flat WatchPlanEntity
 * row on add and rebuilding WatchPlan objects from rows on read. addWatchPlan flattens the rent
 * LocationName and the optional return LocationId into code, integer type and latitude/longitude
 * columns, then stamps the row. getWatchPlans runs the reverse path through toLocationName and
 * toLocationId. The private type mappers must stay in step in pairs, because a code written by one
 * direction is read back by the other. Removal passes plan id together with rent office id, and
 * clearWatchPlans empties every row through deleteAll.
 */
package app.location2

import app.db.dao.WatchPlanDao
import app.rentacar.api.JapanTime
import app.repository.WatchPlanRepository
import app.util.AppLogger
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.ZonedDateTime
import net.brisavik.android.rentacar.domain.entity.LocationName
import net.brisavik.android.rentacar.domain.entity.WatchPlan
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.domain.vo.LocationLatLng
import net.brisavik.android.rentacar.infrastructure.db.entity.WatchPlanEntity

/**
 * Maps WatchPlan domain objects to and from WatchPlanEntity rows. Location types are stored as
 * integer codes, and dates as strings written and read with JapanTime.FORMATTER.
 */
internal class WatchPlanRepositoryImpl(private val watchPlanDao: WatchPlanDao) : WatchPlanRepository, AppLogger {

    companion object {}

    /**
     * Rows are selected by plan id together with rent office id, the same pair that addWatchPlan
     * writes.
     */
    override suspend fun removeWatchPlan(item: WatchPlan) {
        watchPlanDao.deleteByPlanAndOffice(item.planId, item.rentOfficeId)
    }

    override suspend fun getWatchPlans(): List<WatchPlan> {
        // A null result from getAll becomes an empty list. Each row's date strings are parsed with
        // the formatter addWatchPlan used; a string that doesn't match makes ZonedDateTime.parse
        // throw DateTimeParseException, which propagates out of this call.
        return watchPlanDao.getAll()?.map {
            // The return location comes back null whenever the row's returnLocationType is null.
            WatchPlan(
                it.planId,
                it.rentOfficeId,
                ZonedDateTime.parse(it.rentDateTime, JapanTime.FORMATTER),
                ZonedDateTime.parse(it.returnDateTime, JapanTime.FORMATTER),
                toLocationName(it.rentLocationCode, it.rentLocationType, it.rentLocationName, it.rentLatitude, it.rentLongitude),
                toLocationId(it.returnLocationCode, it.returnLocationType, it.returnLatitude, it.returnLongitude)
            )
        } ?: listOf()
    }

    override suspend fun clearWatchPlans() {
        watchPlanDao.deleteAll()
    }

    /**
     * When returnLocationId is null, every return column, including the coordinates, is written as
     * null, and getWatchPlans reads a null return type back as no return location.
     */
    override suspend fun addWatchPlan(item: WatchPlan) {
        // fromLatLng takes a nullable latLng and may return null, so either end can be stored with
        // null coordinates.
        val rentLocationLatLng = LocationLatLng.fromLatLng(item.rentLocationName.locationId.latLng)
        val returnLocationLatLng = LocationLatLng.fromLatLng(item.returnLocationId?.latLng)

        // timestamp is the current time as epoch seconds in UTC.
        watchPlanDao.insertAndTrim(
            WatchPlanEntity(
                planId = item.planId,
                rentOfficeId = item.rentOfficeId,
                rentDateTime = item.rentDateTime.format(JapanTime.FORMATTER),
                returnDateTime = item.returnDateTime.format(JapanTime.FORMATTER),
                rentLocationCode = item.rentLocationName.locationId.code.value,
                rentLocationType = item.rentLocationName.locationId.toRentLocationType(),
                rentLocationName = item.rentLocationName.locationName,

                returnLocationCode = item.returnLocationId?.code?.value,
                returnLocationType = item.returnLocationId?.toReturnLocationType(),
                timestamp = LocalDateTime.now(ZoneOffset.UTC).toEpochSecond(ZoneOffset.UTC),
                rentLatitude = rentLocationLatLng?.latitude,
                rentLongitude = rentLocationLatLng?.longitude,
                returnLatitude = returnLocationLatLng?.latitude,
                returnLongitude = returnLocationLatLng?.longitude,
            )
        )
    }

    /**
     * Any code other than 2, 3, 5, 100 and 101 becomes LARGE_AREA, including the 1 that
     * toRentLocationType writes for every unlisted type.
     */
    private fun toLocationName(code: String, type: Int, name: String, latitude: String?, longitude: String?): LocationName {
        val locationType = when (type) {
            2 ->
                LocationId.LocationType.EXPRESS_STATION
            3 ->
                LocationId.LocationType.AIRPORT
            5 ->
                LocationId.LocationType.MY_LOCATION
            100 ->
                LocationId.LocationType.SMALL_AREA
            101 ->
                LocationId.LocationType.HERE
            else ->
                LocationId.LocationType.LARGE_AREA
        }
        // LocationId.create receives the enum constant's name string, not the stored integer.
        return LocationName(
            locationId = LocationId.create(code, locationType.name, latitude, longitude),
            locationName = name
        )
    }

    /**
     * Returns null when the stored type is null. Here MY_LOCATION is read from 4, matching
     * toReturnLocationType. When a type is present, code must be non-null or the !! throws
     * NullPointerException.
     */
    private fun toLocationId(code: String?, type: Int?, latitude: String?, longitude: String?): LocationId? {
        return type?.let {
            val locationType = when (it) {
                2 ->
                    LocationId.LocationType.EXPRESS_STATION
                3 ->
                    LocationId.LocationType.AIRPORT
                4 ->
                    LocationId.LocationType.MY_LOCATION
                100 ->
                    LocationId.LocationType.SMALL_AREA
                101 ->
                    LocationId.LocationType.HERE
                else ->
                    LocationId.LocationType.LARGE_AREA
            }
            LocationId.create(code!!, locationType.name, latitude, longitude)
        }
    }

    // Rent locations store MY_LOCATION as 5, return locations as 4.
    private fun LocationId.toRentLocationType(): Int {
        // Any type not listed, such as LARGE_AREA, is stored as 1, which toLocationName maps back
        // to LARGE_AREA.
        return when(this.type) {
            LocationId.LocationType.EXPRESS_STATION -> 2
            LocationId.LocationType.AIRPORT -> 3
            LocationId.LocationType.MY_LOCATION -> 5
            LocationId.LocationType.SMALL_AREA -> 100
            LocationId.LocationType.HERE -> 101
            else -> 1
        }
    }
    /**
     * Paired with toLocationId: changing a code here needs the same change there, or stored return
     * locations read back as LARGE_AREA.
     */
    private fun LocationId.toReturnLocationType(): Int {
        return when(this.type) {
            LocationId.LocationType.EXPRESS_STATION -> 2
            LocationId.LocationType.AIRPORT -> 3
            LocationId.LocationType.MY_LOCATION -> 4
            LocationId.LocationType.SMALL_AREA -> 100
            LocationId.LocationType.HERE -> 101
            else -> 1
        }
    }
}
