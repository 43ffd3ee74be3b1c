/*
 * Converts a domain SearchPlanCondition into the serialized body of an office and plan search
 * request. The companion's from method reads the condition once and turns each part into its wire
 * form: location types become numeric place codes, at most one area, station or airport code is
 * filled per side, date-times are formatted with JapanTime.FORMATTER, and enums become small
 * integers. Choosing a rent office overrides the rent location: rent_place becomes 4 and the rent
 * codes and rent coordinates stay null. Paging, limits and plan sort order come from the caller
 * rather than the condition.
 */
package net.brisavik.android.rentacar.infrastructure.web.request

import app.rentacar.api.ApiHeaders
import app.rentacar.api.JapanTime
import kotlinx.serialization.Serializable
import net.brisavik.android.rentacar.domain.vo.CarGenreId
import net.brisavik.android.rentacar.domain.vo.CarSizeId
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.domain.vo.OfficeId
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import rentacar.model.DisplayMode
import rentacar.model.SmokingType
import rentacar.model.TransmissionType

/**
 * Property names are the wire keys, so renaming a property changes the serialized field.
 * total_fee_flg is never set by from, so it always keeps its default "A" there.
 */
@Serializable
data class SearchOfficeRequest(
    val api_key: String,
    val req_type: Int,
    val rent_place: Int,
    val rent_large_area_code: String?,
    val rent_small_area_code: String?,
    val rent_station_code: String?,
    val rent_air_port_code: String?,
    val rent_office_id: Int?,
    val return_method: Int,
    val return_place: Int?,
    val return_large_area_code: String?,
    val return_small_area_code: String?,
    val return_station_code: String?,
    val return_air_port_code: String?,
    val rent_datetime: String,
    val return_datetime: String,
    val car_sizes: List<Int>?,
    val car_genres: List<Int>?,
    val crew_count: Int?,
    val transmission_type: Int?,
    val no_smoking: Int,
    val lower_budget: Int?,
    val upper_budget: Int?,
    val options: List<Int>?,
    val office_limit: Int,
    val plan_limit: Int,
    val offset: Int,
    val office_sort_by: Int,
    val plan_sort_by: Int,
    val total_fee_flg: String = "A",
    val rent_place_latitude: String?,
    val rent_place_longitude: String?,
    val return_place_latitude: String?,
    val return_place_longitude: String?,
    val compensation: Int,
    ) {
    companion object {
        /**
         * officeLimit, planLimit and offset pass through unchanged. planSortBy is separate from
         * condition.sortType, which becomes office_sort_by, so offices and plans can be sorted
         * differently.
         */
        fun from(
            condition: SearchPlanCondition,
            environment: ApiHeaders,
            offset: Int,
            officeLimit: Int,
            planLimit: Int,
            planSortBy: SearchPlanCondition.SortType
        ): SearchOfficeRequest {
            // Worked example: an AIRPORT rent location with no rent office gives rent_place 3,
            // only rent_air_port_code set and no rent coordinates, while a MY_LOCATION or HERE
            // location gives rent_place 5, all four rent codes null and latitude and longitude
            // taken from its locationLatLng. carTypeIds is split by runtime type into sizes and
            // genres, and an empty result becomes null. An empty options list also becomes null.
            // return_method is 1 when there is no return location and 2 otherwise.
            return SearchOfficeRequest(
                api_key = environment.appId,
                req_type = 3,
                rent_place = transformToRequestRentPlace(
                    condition.rentLocation.locationId,
                    condition.rentOfficeId
                ),
                rent_large_area_code = transformToRequestCode(
                    condition.rentLocation.locationId,
                    LocationId.LocationType.LARGE_AREA,
                    condition.rentOfficeId
                ),
                rent_small_area_code = transformToRequestCode(
                    condition.rentLocation.locationId,
                    LocationId.LocationType.SMALL_AREA,
                    condition.rentOfficeId
                ),
                rent_station_code = transformToRequestCode(
                    condition.rentLocation.locationId,
                    LocationId.LocationType.EXPRESS_STATION,
                    condition.rentOfficeId
                ),
                rent_air_port_code = transformToRequestCode(
                    condition.rentLocation.locationId,
                    LocationId.LocationType.AIRPORT,
                    condition.rentOfficeId
                ),
                rent_office_id = condition.rentOfficeId?.value,
                return_method = if (condition.returnLocation == null) 1 else 2,
                return_place = condition.returnLocation?.let {
                    // The return side always passes null as the office, so a chosen rent office
                    // never suppresses return codes. With no return location, return_place and all
                    // return codes and coordinates are null.
                    transformToRequestReturnPlace(
                        it.locationId,
                        null
                    )
                },
                return_large_area_code = transformToRequestCode(
                    condition.returnLocation?.locationId,
                    LocationId.LocationType.LARGE_AREA,
                    null
                ),
                return_small_area_code = transformToRequestCode(
                    condition.returnLocation?.locationId,
                    LocationId.LocationType.SMALL_AREA,
                    null
                ),
                return_station_code = transformToRequestCode(
                    condition.returnLocation?.locationId,
                    LocationId.LocationType.EXPRESS_STATION,
                    null
                ),
                return_air_port_code = transformToRequestCode(
                    condition.returnLocation?.locationId,
                    LocationId.LocationType.AIRPORT,
                    null
                ),
                rent_datetime = condition.rentDateTime.format(JapanTime.FORMATTER),
                return_datetime = condition.returnDateTime.format(JapanTime.FORMATTER),
                car_sizes = condition.carTypeIds
                    ?.filterIsInstance<CarSizeId>()
                    ?.map { it.value }
                    ?.takeIf { it.isNotEmpty() },
                car_genres = condition.carTypeIds
                    ?.filterIsInstance<CarGenreId>()
                    ?.map { it.value }
                    ?.takeIf { it.isNotEmpty() },
                crew_count = condition.crewCount,
                transmission_type = transformToRequestValue(condition.transmissionType),
                no_smoking = transformToRequestValue(condition.smokingType),
                lower_budget = condition.lowerBudget,
                upper_budget = condition.upperBudget,
                options = condition.options.takeIf { it.isNotEmpty() }?.map { it.value },
                office_limit = officeLimit,
                plan_limit = planLimit,
                offset = offset,
                office_sort_by = transformToRequestValue(condition.sortType),
                plan_sort_by = transformToRequestValue(planSortBy),
                rent_place_latitude = if (condition.rentOfficeId == null && condition.rentLocation.isMyLocationOrHere) condition.rentLocation.locationId.locationLatLng!!.latitude else null,
                rent_place_longitude = if (condition.rentOfficeId == null && condition.rentLocation.isMyLocationOrHere) condition.rentLocation.locationId.locationLatLng!!.longitude else null,
                return_place_latitude = if (condition.returnLocation?.isMyLocationOrHere == true) condition.returnLocation.locationId.locationLatLng!!.latitude else null,
                return_place_longitude = if (condition.returnLocation?.isMyLocationOrHere == true) condition.returnLocation.locationId.locationLatLng!!.longitude else null,
                compensation = when(condition.compensation) {
                    // The when is exhaustive with no else, so adding a DisplayMode constant stops
                    // compilation until it is given a code here.
                    DisplayMode.ALL -> 0
                    DisplayMode.MAIN -> 1
                    DisplayMode.MAIN_NOC -> 2
                }
            )
        }

        /**
         * Returns a code only when no office is chosen and the location's type equals the
         * requested one, so each of the four calls per side yields at most one non-null value. For
         * example, a LARGE_AREA location asked for SMALL_AREA returns null, and a null location
         * returns null.
         */
        private fun transformToRequestCode(
            locationId: LocationId?,
            locationType: LocationId.LocationType,
            rentOfficeId: OfficeId?
        ): String? {
            return locationId?.takeIf { rentOfficeId == null && it.type == locationType }?.code?.value
        }

        /**
         * A non-null office wins over any location type. MY_LOCATION and HERE share 5, and every
         * type not listed, including LARGE_AREA and SMALL_AREA, falls back to 1.
         */
        private fun transformToRequestRentPlace(locationId: LocationId, rentOfficeId: OfficeId?): Int {
            return if (rentOfficeId != null) 4
            else when (locationId.type) {
                LocationId.LocationType.EXPRESS_STATION -> 2
                LocationId.LocationType.AIRPORT -> 3
                LocationId.LocationType.MY_LOCATION -> 5
                LocationId.LocationType.HERE -> 5
                else -> 1
            }
        }

        /**
         * The result depends only on the location type. Current-position types map to 4 here but
         * to 5 on the rent side, so the two mappings cannot be merged.
         */
        private fun transformToRequestReturnPlace(
            locationId: LocationId,
            rentOfficeId: OfficeId?
        ): Int {
            return when (locationId.type) {
                LocationId.LocationType.EXPRESS_STATION -> 2
                LocationId.LocationType.AIRPORT -> 3
                LocationId.LocationType.MY_LOCATION -> 4
                LocationId.LocationType.HERE -> 4
                else -> 1
            }
        }

        /**
         * These overloads are chosen by argument type. UNDECIDED maps to 0 for both transmission
         * and smoking. Because each when has no else, a new enum constant must be mapped here
         * before the code compiles.
         */
        private fun transformToRequestValue(transmissionType: TransmissionType): Int {
            return when (transmissionType) {
                TransmissionType.UNDECIDED -> 0
                TransmissionType.AT -> 1
                TransmissionType.MT -> 2
            }
        }

        private fun transformToRequestValue(smokingType: SmokingType): Int {
            return when (smokingType) {
                SmokingType.UNDECIDED -> 0
                SmokingType.NON_SMOKING -> 1
                SmokingType.SMOKING -> 2
            }
        }

        /**
         * Used for both office_sort_by and plan_sort_by, so one code table serves both orderings.
         */
        private fun transformToRequestValue(sortType: SearchPlanCondition.SortType): Int {
            return when (sortType) {
                SearchPlanCondition.SortType.POPULARITY -> 0
                SearchPlanCondition.SortType.PRICE_ASCENDING -> 1
                SearchPlanCondition.SortType.PRICE_DESCENDING -> 2
                SearchPlanCondition.SortType.DISTANCE_ASCENDING -> 3
            }
        }
    }
}
