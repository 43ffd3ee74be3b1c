/*
 * Builds the JSON request body that registers watched rental plans with the web API, taking
 * api_key from the given ApiHeaders' appId. The companion's from turns each domain WatchPlan into
 * a Plan and fills the return fields from the optional return LocationId. With no return location,
 * return_method is 1 and every return field is null. Otherwise return_method is 2, the place kind
 * is set, at most one code field is filled, and coordinates are filled for the current location.
 * Both datetimes are formatted with JapanTime.FORMATTER.
 */
package net.brisavik.android.rentacar.infrastructure.web.request

import app.rentacar.api.ApiHeaders
import app.rentacar.api.JapanTime
import kotlinx.serialization.Serializable
import net.brisavik.android.rentacar.domain.entity.WatchPlan
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.domain.vo.LocationId.LocationType

@Serializable
data class WatchPlanRequest(
    val api_key: String,
    val req_type: Int,
    val plan_list: List<Plan>
) {
    @Serializable
    data class Plan(
        val plan_id: Int,
        val rent_office_id: Int,
        val return_method: Int,
        val return_place: Int?, // 1:営業所, 2:jr駅, 3:航空駅, 4:その他
        val return_large_area_code: String?,
        val return_small_area_code: String?,
        val return_station_code: String?,
        val return_air_port_code: String?,
        val rent_datetime: String,
        val return_datetime: String,
        val return_place_latitude: String?,
        val return_place_longitude: String?
    )

    companion object {
        /**
         * Example: a plan returning at an AIRPORT location gets return_method 2 and return_place
         * 3. Its return_air_port_code holds the location's code value, and the other three code
         * fields stay null.
         */
        fun from(watchPlans: List<WatchPlan>, environment: ApiHeaders) = WatchPlanRequest(
            api_key = environment.appId,
            req_type = 3, // 固定値
            plan_list = watchPlans.map { item ->
                Plan(
                    plan_id = item.planId,
                    rent_office_id = item.rentOfficeId,
                    return_method = if (item.returnLocationId == null) 1 else 2,
                    return_place = item.returnLocationId?.transformToRequestPlace(),
                    return_large_area_code = item.returnLocationId?.transformToRequestCode(LocationType.LARGE_AREA),
                    return_small_area_code = item.returnLocationId?.transformToRequestCode(LocationType.SMALL_AREA),
                    return_station_code = item.returnLocationId?.transformToRequestCode(LocationType.EXPRESS_STATION),
                    return_air_port_code = item.returnLocationId?.transformToRequestCode(LocationType.AIRPORT),
                    rent_datetime = item.rentDateTime.format(JapanTime.FORMATTER),
                    return_datetime = item.returnDateTime.format(JapanTime.FORMATTER),
                    return_place_latitude = item.returnLocationId?.let { locationId ->
                        transformToLatLng(locationId, locationId.locationLatLng?.latitude)
                    },
                    return_place_longitude = item.returnLocationId?.let { locationId ->
                        transformToLatLng(locationId, locationId.locationLatLng?.longitude)
                    },
                )
            }
        )

        private fun LocationId.transformToRequestPlace(): Int {
            // Any type not listed, such as LARGE_AREA or SMALL_AREA, maps to 1.
            return when (type) {
                LocationType.EXPRESS_STATION -> 2
                LocationType.AIRPORT -> 3
                LocationType.MY_LOCATION, LocationType.HERE -> 4

                else -> 1
            }
        }

        private fun LocationId.transformToRequestCode(type: LocationType): String? {
            // Each code field calls this with its own fixed type, so only the field matching the
            // location's type gets a value.
            return if (this.type == type) code.value else null
        }

        // Coordinates are only sent for the current location
        private fun transformToLatLng(locationId: LocationId?, latLng: String?): String? {
            // The location can still have no locationLatLng, and then both coordinates are null
            // even for the current location.
            return if (locationId != null && locationId.isCurrentLocation) latLng else null
        }
    }
}
