/*
 * Builds the serializable request body for a plan-detail call from a PlanCondition and the API
 * headers. The companion's from function copies IDs, formats both date-times with
 * JapanTime.FORMATTER, and fills the return-location fields only when returnMethod is 2; otherwise
 * those fields stay null. Two private helpers turn the return LocationId into a place number and
 * into at most one area, station or airport code, so a given location fills only the code field
 * that matches its type.
 */
package net.brisavik.android.rentacar.infrastructure.web.request

import app.rentacar.api.ApiHeaders
import app.rentacar.api.JapanTime
import kotlinx.serialization.Serializable
import rentacar.model.DisplayMode
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.domain.vo.LocationId.LocationType.AIRPORT
import net.brisavik.android.rentacar.domain.vo.LocationId.LocationType.EXPRESS_STATION
import net.brisavik.android.rentacar.domain.vo.LocationId.LocationType.HERE
import net.brisavik.android.rentacar.domain.vo.LocationId.LocationType.LARGE_AREA
import net.brisavik.android.rentacar.domain.vo.LocationId.LocationType.MY_LOCATION
import net.brisavik.android.rentacar.domain.vo.LocationId.LocationType.SMALL_AREA
import net.brisavik.android.rentacar.domain.vo.PlanCondition

/**
 * kotlinx.serialization uses the property names as keys by default, so these snake_case names are
 * the wire field names.
 */
@Serializable
data class GetPlanDetailRequest(
    val api_key: String,
    val req_type: Int,  // リクエスト種別
    val rent_datetime: String,
    val return_datetime: String,
    val rent_office_id: Int,
    val return_office_id: Int,
    val return_method: Int,
    val return_place: Int?,
    val return_large_area_code: String?,
    val return_small_area_code: String?,
    val return_station_code: String?,
    val return_air_port_code: String?,
    val return_place_latitude: String?,
    val return_place_longitude: String?,
    val plan_id: Int,
    val option_list: List<Option>?,
    val compensation: Int
) {

    companion object {

        /**
         * Returns the location's code only when its type equals the asked-for type, and returns
         * null when locationId is null. For example, a SMALL_AREA location asked for LARGE_AREA
         * gives null.
         */
        private fun transformToRequestCode(locationId: LocationId?, type: LocationId.LocationType): String? =
            if (locationId?.type == type) locationId.code.value else null

        /**
         * EXPRESS_STATION maps to 2, AIRPORT to 3, and MY_LOCATION or HERE to 4. Every other type,
         * such as LARGE_AREA or SMALL_AREA, maps to 1.
         */
        private fun transformToRequestReturnPlace(locationId: LocationId): Int = when (locationId.type) {
            EXPRESS_STATION -> 2
            AIRPORT -> 3
            MY_LOCATION, HERE -> 4
            else -> 1
        }

        fun from(condition: PlanCondition, environment: ApiHeaders): GetPlanDetailRequest {
            return GetPlanDetailRequest(
                api_key = environment.appId,
                req_type = 3,
                rent_datetime = condition.rentDateTime.format(JapanTime.FORMATTER),
                return_datetime = condition.returnDateTime.format(JapanTime.FORMATTER),
                rent_office_id = condition.rentOfficeId.value,
                return_office_id = when (condition.returnMethod) {
                    // When returnMethod is 2, an unset return office falls back to the rent
                    // office. Any other method sends the rent office ID.
                    2 -> (condition.returnOfficeId ?: condition.rentOfficeId).value
                    else -> condition.rentOfficeId.value
                },
                return_method = condition.returnMethod,
                return_place = if (condition.returnMethod == 2) condition.returnLocationId?.let {
                    // return_place stays null when returnMethod is 2 but no return location is
                    // set.
                    transformToRequestReturnPlace(it)
                } else null,
                return_large_area_code = if (condition.returnMethod == 2) {
                    transformToRequestCode(condition.returnLocationId, LARGE_AREA)
                } else null,
                return_small_area_code = if (condition.returnMethod == 2) {
                    transformToRequestCode(condition.returnLocationId, SMALL_AREA)
                } else null,
                return_station_code = if (condition.returnMethod == 2) {
                    transformToRequestCode(condition.returnLocationId, EXPRESS_STATION)
                } else null,
                return_air_port_code = if (condition.returnMethod == 2) {
                    transformToRequestCode(condition.returnLocationId, AIRPORT)
                } else null,
                return_place_latitude = if (condition.returnMethod == 2) {
                    // Coordinates are sent only for locations flagged isCurrentLocation. Because
                    // of the !!, such a location must carry locationLatLng, or this throws a
                    // NullPointerException.
                    condition.returnLocationId?.let { if (it.isCurrentLocation) it.locationLatLng!!.latitude else null }
                } else null,
                return_place_longitude = if (condition.returnMethod == 2) {
                    condition.returnLocationId?.let { if (it.isCurrentLocation) it.locationLatLng!!.longitude else null }
                } else null,
                plan_id = condition.planId.value,
                option_list = condition.optionList?.map {
                    // A null optionList stays null rather than becoming an empty list.
                    Option(it.optionId.value, it.count)
                },
                compensation = when (condition.compensation) {
                    // This when has no else branch, so adding a DisplayMode constant stops it
                    // compiling until a code is chosen for that constant.
                    DisplayMode.ALL -> 0
                    DisplayMode.MAIN -> 1
                    DisplayMode.MAIN_NOC -> 2
                }
            )
        }
    }
}
