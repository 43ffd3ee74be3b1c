/*
 * Builds the serializable search request from a SearchPlanCondition and ApiHeaders by turning
 * domain locations, office, vehicle and preference values into the integer codes and nullable
 * strings the request fields expect. The companion's from method is the public entry point here,
 * and it leans on the private helpers to pick place codes and to fill at most one area, station or
 * airport code per side. On the rent side a chosen office overrides the location, so all rent
 * codes and coordinates become null. On the return side every place field is null when no return
 * location is set, and coordinates appear only for my-location or here locations.
 */
package net.brisavik.android.rentacar.infrastructure.web.request

import app.rentacar.api.ApiHeaders
import app.rentacar.api.JapanTime
import kotlinx.serialization.Serializable
import rentacar.model.DisplayMode
import rentacar.model.SmokingType
import rentacar.model.TransmissionType
import net.brisavik.android.rentacar.domain.vo.CarGenreId
import net.brisavik.android.rentacar.domain.vo.CarSizeId
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.domain.vo.OfficeId
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition

/**
 * プラン検索条件から生成する検索リクエスト
 */
@Serializable
data class SearchCounterRequest(
        val api_key: String,
        val req_type: Int,
        val req_search_type: Int,
        val rent_place: Int,
        val rent_large_area_code: String?,
        val rent_small_area_code: String?,
        val rent_station_code: String?,
        val rent_air_port_code: String?,
        val rent_office_id: Int?,
        val rent_place_latitude: String?,
        val rent_place_longitude: String?,
        val return_method: Int,
        val return_place: Int?,
        val return_large_area_code: String?,
        val return_small_area_code: String?,
        val return_station_code: String?,
        val return_air_port_code: String?,
        val return_place_latitude: String?,
        val return_place_longitude: String?,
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
        val compensation: Int,
        val total_fee_flg: String = "A"
) {
    companion object {
        /**
         * Yields the location's code only when no office is chosen and the location's type equals
         * the requested type. Of the four calls made per side, at most one returns a code: an
         * AIRPORT location gives its code to the AIRPORT call and null to the LARGE_AREA,
         * SMALL_AREA and EXPRESS_STATION calls.
         */
        private fun transformToRequestCode(locationId: LocationId?, type: LocationId.LocationType, officeId: OfficeId?): String? {
            return if (officeId != null) {
                null
            } else {
                if (locationId != null && locationId.type == type)
                    locationId.code.value
                else
                    null
            }
        }

        /**
         * An office id takes priority and gives 4 whatever the location type. Without one, express
         * station maps to 2, airport to 3, my location or here to 5, and every other type, such as
         * a large or small area, to 1.
         */
        private fun transformToRequestRentPlace(
            locationId: LocationId,
            officeId: OfficeId?): Int {
            return if (officeId != null) {
                4
            } else {
                when (locationId.type) {
                    LocationId.LocationType.EXPRESS_STATION -> 2
                    LocationId.LocationType.AIRPORT -> 3
                    LocationId.LocationType.MY_LOCATION,
                    LocationId.LocationType.HERE -> 5
                    else -> 1
                }
            }
        }

        /**
         * The return side has no office case, so my location or here maps to 4 here, whereas the
         * rent mapping gives it 5. The two mappings differ and must stay separate.
         */
        private fun transformToRequestReturnPlace(locationId: LocationId): Int {
            return when (locationId.type) {
                LocationId.LocationType.EXPRESS_STATION -> 2
                LocationId.LocationType.AIRPORT -> 3
                LocationId.LocationType.MY_LOCATION,
                LocationId.LocationType.HERE -> 4
                else -> 1
            }
        }

        /**
         * The when is exhaustive over the enum, so adding a transmission constant stops
         * compilation until it is given a code. UNDECIDED is sent as 0.
         */
        private fun transformToRequestValue(transmissionType: TransmissionType): Int {
            return when (transmissionType) {
                TransmissionType.UNDECIDED -> 0
                TransmissionType.AT -> 1
                TransmissionType.MT -> 2
            }
        }

        /**
         * Uses the same 0, 1, 2 scheme as transmission, and the result fills no_smoking.
         */
        private fun transformToRequestValue(smokingType: SmokingType): Int {
            return when (smokingType) {
                SmokingType.UNDECIDED -> 0
                SmokingType.NON_SMOKING -> 1
                SmokingType.SMOKING -> 2
            }
        }

        /**
         * Computes each field in turn and passes them all positionally to the constructor, with
         * req_type fixed at 3.
         */
        fun from(condition: SearchPlanCondition, environment: ApiHeaders): SearchCounterRequest {
            val apiKey = environment.appId
            // Search type 2 marks a coordinate-based search and 1 any other. Only the rent
            // location decides it.
            val reqSearchType = if (condition.rentLocation.isMyLocationOrHere) 2 else 1

            // 乗車情報(条件)
            val rentPlace: Int =
                transformToRequestRentPlace(condition.rentLocation.locationId, condition.rentOfficeId)
            val rentLargeAreaCode: String? =
                transformToRequestCode(
                    condition.rentLocation.locationId,
                    LocationId.LocationType.LARGE_AREA,
                    condition.rentOfficeId
                )
            val rentSmallAreaCode: String? =
                transformToRequestCode(
                    condition.rentLocation.locationId,
                    LocationId.LocationType.SMALL_AREA,
                    condition.rentOfficeId
                )
            val rentStationCode: String? =
                transformToRequestCode(
                    condition.rentLocation.locationId,
                    LocationId.LocationType.EXPRESS_STATION,
                    condition.rentOfficeId
                )
            val rentAirPortCode: String? =
                transformToRequestCode(
                    condition.rentLocation.locationId,
                    LocationId.LocationType.AIRPORT,
                    condition.rentOfficeId
                )
            // When set, this id is the rent place's only identifier, because the codes and
            // coordinates around it are null in that case.
            val rentOfficeId: Int? = condition.rentOfficeId?.value
            // Coordinates are filled only when no office is chosen and the rent location is my
            // location or here. The !! throws a NullPointerException if such a location has no
            // locationLatLng.
            val rentPlaceLatitude: String? =
                if (condition.rentOfficeId != null) null
                else if (condition.rentLocation.isMyLocationOrHere)
                    condition.rentLocation.locationId.locationLatLng!!.latitude else null
            val rentPlaceLongitude: String? =
                if (condition.rentOfficeId != null) null
                else if (condition.rentLocation.isMyLocationOrHere)
                    condition.rentLocation.locationId.locationLatLng!!.longitude else null

            // 降車情報(条件)
            val returnMethod: Int = if (condition.returnLocation == null) 1 else 2
            val returnPlace: Int? =
                condition.returnLocation?.let { transformToRequestReturnPlace(it.locationId) }
            // Null is passed as the office because an office never overrides the return place.
            val returnLargeAreaCode: String? =
                transformToRequestCode(
                    condition.returnLocation?.locationId,
                    LocationId.LocationType.LARGE_AREA,
                    null
                )
            val returnSmallAreaCode: String? =
                transformToRequestCode(
                    condition.returnLocation?.locationId,
                    LocationId.LocationType.SMALL_AREA,
                    null
                )
            val returnStationCode: String? =
                transformToRequestCode(
                    condition.returnLocation?.locationId,
                    LocationId.LocationType.EXPRESS_STATION,
                    null
                )
            val returnAirPortCode: String? =
                transformToRequestCode(
                    condition.returnLocation?.locationId,
                    LocationId.LocationType.AIRPORT,
                    null
                )
            // As on the rent side, coordinates appear only for my location or here, and the !!
            // throws if locationLatLng is missing.
            val returnPlaceLatitude: String? =
                if (condition.returnLocation == null) null
                else if (condition.returnLocation.isMyLocationOrHere)
                    condition.returnLocation.locationId.locationLatLng!!.latitude else null
            val returnPlaceLongitude: String? =
                if (condition.returnLocation == null) null
                else if (condition.returnLocation.isMyLocationOrHere)
                    condition.returnLocation.locationId.locationLatLng!!.longitude else null

            // Both times are formatted with the same JapanTime.FORMATTER, so they share one string
            // layout.
            val rentDatetime: String = condition.rentDateTime.format(JapanTime.FORMATTER)
            val returnDatetime: String = condition.returnDateTime.format(JapanTime.FORMATTER)
            // carTypeIds can hold both size and genre ids, so it is split by runtime type, and ids
            // of any other type are dropped. An empty result becomes null, so the field is sent as
            // null rather than as an empty list.
            val carSizes: List<Int>? =
                condition.carTypeIds
                    ?.mapNotNull { it as? CarSizeId }
                    ?.map { it.value }
                    ?.let { if (it.isEmpty()) null else it }
            val carGenres: List<Int>? =
                condition.carTypeIds
                    ?.mapNotNull { it as? CarGenreId }
                    ?.map { it.value }
                    ?.let { if (it.isEmpty()) null else it }

            val crewCount: Int? = condition.crewCount
            // Although declared Int?, this is never null, since the helper always returns an Int.
            val transmissionType: Int? = transformToRequestValue(
                condition.transmissionType
            )
            val noSmoking: Int = transformToRequestValue(
                condition.smokingType
            )

            val lowerBudget: Int? = condition.lowerBudget
            val upperBudget: Int? = condition.upperBudget
            // Empty options become null, in the same way as the car lists.
            val options: List<Int>? =
                if (condition.options.isEmpty()) null
                else condition.options.map { it.value }
            // Coordinate-based searches force 0, the same value as ALL, and ignore
            // condition.compensation entirely.
            val compensation: Int = if (condition.rentLocation.isMyLocationOrHere) 0
            else when (condition.compensation) {
                DisplayMode.ALL -> 0
                DisplayMode.MAIN -> 1
                DisplayMode.MAIN_NOC -> 2
            }

            // Arguments are positional and must match the constructor's field order exactly. 3 is
            // req_type, and total_fee_flg is left at its default of "A".
            return SearchCounterRequest(apiKey, 3,
                reqSearchType, rentPlace,
                rentLargeAreaCode, rentSmallAreaCode, rentStationCode, rentAirPortCode, rentOfficeId,
                rentPlaceLatitude, rentPlaceLongitude,
                returnMethod, returnPlace,
                returnLargeAreaCode, returnSmallAreaCode, returnStationCode, returnAirPortCode,
                returnPlaceLatitude, returnPlaceLongitude,
                rentDatetime, returnDatetime, carSizes, carGenres, crewCount, transmissionType,
                noSmoking, lowerBudget, upperBudget,
                options,
                compensation
            )
        }
    }
}
