/*
 * Builds the serializable body of a rental-plan search from a SearchPlanCondition, turning domain
 * value objects and enums into the integer codes and nullable strings the request carries. The
 * companion's from works through the rent side, then the return side, then dates, car filters,
 * budget and paging, using private helpers to pick location codes and map enums. Choosing a rent
 * office overrides the rent location: the rent area, station and airport codes and the coordinates
 * then stay null. Unset list filters become null instead of empty lists.
 */
package net.brisavik.android.rentacar.infrastructure.web.request

import app.rentacar.api.ApiHeaders
import app.rentacar.api.JapanTime
import kotlinx.serialization.Serializable
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.domain.vo.CarGenreId
import net.brisavik.android.rentacar.domain.vo.CarSizeId
import net.brisavik.android.rentacar.domain.vo.OfficeId
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import rentacar.model.DisplayMode
import rentacar.model.SmokingType
import rentacar.model.TransmissionType

/**
 * Property names are the request's field keys as written. total_fee_flg is never passed by from,
 * so every request built there carries its default.
 */
@Serializable
data class SearchPlanRequest(
    // jalan間管理
    val api_key: String,
    val req_type: Int,
    // 貸出情報
    val rent_place: Int,
    val rent_large_area_code: String?,
    val rent_small_area_code: String?,
    val rent_station_code: String?,
    val rent_air_port_code: String?,
    val rent_office_id: Int?,
    val rent_place_latitude: String?,
    val rent_place_longitude: String?,
    val return_method: Int,
    // 返却情報
    val return_place: Int?,
    val return_large_area_code: String?,
    val return_small_area_code: String?,
    val return_station_code: String?,
    val return_air_port_code: String?,
    val return_place_latitude: String?,     // 返却地点の緯度
    val return_place_longitude: String?,    // 返却地点の経度
    // 日時
    val rent_datetime: String,
    val return_datetime: String,
    // 車の情報
    val car_sizes: List<Int>?,
    val car_genres: List<Int>?,
    val crew_count: Int?,
    val transmission_type: Int?,
    val no_smoking: Int,
    // 予算
    val lower_budget: Int?,
    val upper_budget: Int?,
    val options: List<Int>?,
    val compensation: Int,
    // 取得件数と順番
    val limit: Int,
    val offset: Int,
    val sort_by: Int,
    val total_fee_flg: String = "A"
) {

    companion object {

        /**
         * Returns the location's code only when no office is given and the location's type equals
         * searchType. The four calls per side ask for four different types, so at most one returns
         * a code. For example, a SMALL_AREA rent location with no office fills only the small area
         * code. A null location yields null through the safe call.
         */
        private fun transformToRequestCode(
            location: LocationId?,
            searchType: LocationId.LocationType,
            officeId: OfficeId?
        ): String? {
            // Because searchType is non-null, a true comparison proves location is non-null, which
            // lets the next line read location.code without a safe call.
            return if (officeId == null && location?.type == searchType) {
                location.code.value
            } else {
                null
            }
        }

        // 貸出の地点情報をリクエスト用のフォーマットに渡す
        private fun transformToRequestRentPlace(location: LocationId, officeId: OfficeId?): Int {
            // An office always wins and gives 4, whatever the location type. Without an office,
            // EXPRESS_STATION gives 2, AIRPORT 3, MY_LOCATION or HERE 5, and any other type 1.
            return if (officeId == null) {
                when (location.type) {
                    LocationId.LocationType.EXPRESS_STATION -> 2
                    LocationId.LocationType.AIRPORT -> 3
                    LocationId.LocationType.MY_LOCATION, LocationId.LocationType.HERE -> 5
                    else -> 1
                }
            } else {
                4
            }
        }

        // 返却の地点情報をリクエスト用のフォーマットに渡す
        private fun transformToRequestReturnPlace(location: LocationId, officeId: OfficeId?): Int {
            // officeId is ignored here, and MY_LOCATION or HERE map to 4 instead of the rent
            // side's 5. The rent and return mappings therefore differ and cannot share one helper
            // as they stand.
            return when (location.type) {
                LocationId.LocationType.EXPRESS_STATION -> 2
                LocationId.LocationType.AIRPORT -> 3
                LocationId.LocationType.MY_LOCATION, LocationId.LocationType.HERE -> 4
                else -> 1
            }
        }

        // トランスミッションをリクエスト用のフォーマットに渡す
        private fun transformToRequestValue(transmissionType: TransmissionType): Int {
            // The when has no else, so adding a TransmissionType constant makes this fail to
            // compile until it is mapped. The same holds for the smoking, sort and DisplayMode
            // mappings below.
            return when (transmissionType) {
                TransmissionType.UNDECIDED -> 0
                TransmissionType.AT -> 1
                TransmissionType.MT -> 2
            }
        }

        // スモーキングタイプをリクエスト用のフォーマットに渡す
        private fun transformToRequestValue(smokingType: SmokingType): Int {
            return when (smokingType) {
                SmokingType.UNDECIDED -> 0
                SmokingType.NON_SMOKING -> 1
                SmokingType.SMOKING -> 2
            }
        }

        // ソートタイプをリクエスト用のフォーマットに渡す
        private fun transformToRequestValue(sortType: SearchPlanCondition.SortType): Int {
            return when (sortType) {
                SearchPlanCondition.SortType.POPULARITY -> 0            // 人気順
                SearchPlanCondition.SortType.PRICE_ASCENDING -> 1       // 料金安い順
                SearchPlanCondition.SortType.PRICE_DESCENDING -> 2      // 料金高い順
                SearchPlanCondition.SortType.DISTANCE_ASCENDING -> 3    // 距離順
            }
        }

        /**
         * Inside with(condition), bare names such as rentLocation and options read the condition's
         * properties. offset and limit pass through unchanged, and req_type is fixed at 3 for
         * every request.
         */
        fun from(
            condition: SearchPlanCondition,
            environment: ApiHeaders,
            offset: Int,
            limit: Int
        ): SearchPlanRequest = with(condition) {
            // jalan間管理
            val a_body_req_type = 3

            // 貸出情報
            val a_body_rent_place =
                transformToRequestRentPlace(rentLocation.locationId, rentOfficeId)
            // These four lookups follow the rent place choice, so a set rentOfficeId leaves all of
            // them null.
            val a_body_rent_large_area_code = transformToRequestCode(
                rentLocation.locationId,
                LocationId.LocationType.LARGE_AREA,
                rentOfficeId
            )
            val a_body_rent_small_area_code = transformToRequestCode(
                rentLocation.locationId,
                LocationId.LocationType.SMALL_AREA,
                rentOfficeId
            )
            val a_body_rent_station_code = transformToRequestCode(
                rentLocation.locationId,
                LocationId.LocationType.EXPRESS_STATION,
                rentOfficeId
            )
            val a_body_rent_air_port_code = transformToRequestCode(
                rentLocation.locationId,
                LocationId.LocationType.AIRPORT,
                rentOfficeId
            )
            // The office id is sent as given, while the codes and coordinates above and below are
            // nulled once an office is set.
            val a_body_rent_office_id = condition.rentOfficeId?.value
            // When isMyLocationOrHere is true, locationLatLng must be non-null or the !! throws a
            // NullPointerException. The longitude below repeats the same check and needs the same
            // precondition.
            val a_body_rent_place_latitude =
                // 営業所指定されず、現在地もしくは「ここ」指定の場合のみ
                if (condition.rentOfficeId == null && rentLocation.isMyLocationOrHere) {
                    condition.rentLocation.locationId.locationLatLng!!.latitude
                } else {
                    // 上記条件意外はなし
                    null
                }
            val a_body_rent_place_longitude =
                // 営業所指定されず、現在地もしくは「ここ」指定の場合のみ
                if (condition.rentOfficeId == null && condition.rentLocation.isMyLocationOrHere) {
                    condition.rentLocation.locationId.locationLatLng!!.longitude
                } else {
                    // 上記条件意外はなし
                    null
                }

            // 返却情報
            val a_body_return_method =
                if (returnLocation == null) {
                    // A missing return location gives method 1, and any return location gives 2.
                    // The return place and codes below are then filled only in the second case.
                    1
                } else {
                    2
                }
            // return_place is null when there is no return location. Otherwise it is mapped with
            // no office, because the return side has none.
            val a_body_return_place = returnLocation?.locationId?.let {
                transformToRequestReturnPlace(it, null)
            }
            // With a null office passed in, the return codes depend only on the return location's
            // type, following the same one-of-four rule as the rent side.
            val a_body_return_large_area_code = transformToRequestCode(
                returnLocation?.locationId,
                LocationId.LocationType.LARGE_AREA,
                null
            )
            val a_body_return_small_area_code = transformToRequestCode(
                returnLocation?.locationId,
                LocationId.LocationType.SMALL_AREA,
                null
            )
            val a_body_return_station_code = transformToRequestCode(
                returnLocation?.locationId,
                LocationId.LocationType.EXPRESS_STATION,
                null
            )
            val a_body_return_air_port_code = transformToRequestCode(
                returnLocation?.locationId,
                LocationId.LocationType.AIRPORT,
                null
            )
            // The == true comparison is false for a null returnLocation. So when this branch runs,
            // only locationLatLng!! can throw, if the coordinates are absent.
            val a_body_return_place_latitude =
                // 現在地もしくは「ここ」指定の場合のみ
                if (returnLocation?.isMyLocationOrHere == true) {
                    condition.returnLocation!!.locationId.locationLatLng!!.latitude
                } else {
                    // 上記条件意外はなし
                    null
                }
            // 現在地もしくは「ここ」指定の場合のみ
            val a_body_return_place_longitude =
                if (returnLocation?.isMyLocationOrHere == true) {
                    condition.returnLocation!!.locationId.locationLatLng!!.longitude
                } else {
                    // 上記条件意外はなし
                    null
                }

            // 日時
            val a_body_rent_datetime = rentDateTime.format(JapanTime.FORMATTER)
            // Both timestamps use JapanTime.FORMATTER, so the rent and return strings always share
            // one format.
            val a_body_return_datetime = returnDateTime.format(JapanTime.FORMATTER)

            // 車の情報
            val a_body_car_sizes =
                carTypeIds?.filterIsInstance<CarSizeId>()?.map { it.value }?.takeIf { it.isNotEmpty() }
            // carTypeIds is one mixed list split by runtime type. A list holding only size ids
            // fills car_sizes, and car_genres becomes null because its filtered list is empty. A
            // null carTypeIds gives null for both.
            val a_body_car_genres =
                carTypeIds?.filterIsInstance<CarGenreId>()?.map { it.value }?.takeIf { it.isNotEmpty() }
            val a_body_crew_count = condition.crewCount
            // Transmission and smoking are always sent as numbers, with UNDECIDED sent as 0 and
            // never as null, even though transmission_type is nullable.
            val a_body_transmission_type = transformToRequestValue(transmissionType)
            val a_body_no_smoking = transformToRequestValue(smokingType)

            // 予算
            val a_body_lower_budget = condition.lowerBudget
            val a_body_upper_budget = condition.upperBudget
            // An empty options list is sent as null, so no empty array is ever produced.
            val a_body_options =
                if (options.isEmpty()) {
                    null
                } else {
                    condition.options.map { it.value }
                }
            // The compensation display mode maps ALL to 0, MAIN to 1 and MAIN_NOC to 2.
            val a_body_compensation = when (condition.compensation) {
                DisplayMode.ALL -> 0
                DisplayMode.MAIN -> 1
                DisplayMode.MAIN_NOC -> 2
            }

            // 取得件数と順番
            val a_body_limit = limit
            val a_body_offset = offset
            // POPULARITY gives 0, the two price orders give 1 and 2, and DISTANCE_ASCENDING gives
            // 3.
            val a_body_sort_by = transformToRequestValue(condition.sortType)

            // api_key comes from the headers' appId and not from the condition. Every other value
            // is taken from the locals computed above.
            SearchPlanRequest(
                api_key = environment.appId,
                req_type = a_body_req_type,
                // 貸出情報
                rent_place = a_body_rent_place,
                rent_large_area_code = a_body_rent_large_area_code,
                rent_small_area_code = a_body_rent_small_area_code,
                rent_station_code = a_body_rent_station_code,
                rent_air_port_code = a_body_rent_air_port_code,
                rent_office_id = a_body_rent_office_id,
                rent_place_latitude = a_body_rent_place_latitude,
                rent_place_longitude = a_body_rent_place_longitude,
                return_method = a_body_return_method,
                // 返却情報
                return_place = a_body_return_place,
                return_large_area_code = a_body_return_large_area_code,
                return_small_area_code = a_body_return_small_area_code,
                return_station_code = a_body_return_station_code,
                return_air_port_code = a_body_return_air_port_code,
                return_place_latitude = a_body_return_place_latitude,
                return_place_longitude = a_body_return_place_longitude,
                // 日時
                rent_datetime = a_body_rent_datetime,
                return_datetime = a_body_return_datetime,
                // 車の情報
                car_sizes = a_body_car_sizes,
                car_genres = a_body_car_genres,
                crew_count = a_body_crew_count,
                transmission_type = a_body_transmission_type,
                no_smoking = a_body_no_smoking,
                // 予算
                lower_budget = a_body_lower_budget,
                upper_budget = a_body_upper_budget,
                options = a_body_options,
                compensation = a_body_compensation,
                // 件数の指定
                limit = a_body_limit,
                offset = a_body_offset,
                sort_by = a_body_sort_by
            )
        }
    }
}
