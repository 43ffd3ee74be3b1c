package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

/**
 * Declares no properties of its own; only the nested types carry data.
 */
@Serializable
class ReservationCancelDetailResponse {
    @Serializable
    class Response {
        @Serializable
        data class BasicInfo(
            private val enterprise_id: Int,
            private val enterprise_name: String,
            private val rent_datetime: String,
            private val rent_office_id: Int,
            private val rent_office_name: String,
            private val rent_large_area_code: String,
            private val rent_small_area_code: String,
            private val rent_address: String,
            private val rent_phone: String,
            private val rent_latitude: String,
            private val rent_longitude: String,
            private val rent_access: String,
            private val return_datetime: String,
            private val return_office_id: Int,
            private val return_office_name: String,
            private val return_large_area_code: String,
            private val return_small_area_code: String,
            private val return_address: String,
            private val return_phone: String,
            private val return_latitude: String,
            private val return_longitude: String,
            private val return_access: String,
            private val plan_id: Int,
            private val plan_name: String,
            private val point_rate: Int,
            private val car_image_pc_url: String,
            private val enterprise_image_sp_url: String,
            private val current_basic_fee: Int,
            private val car_size_code: Int,
            private val car_genres_code: List<Int>,
            private val car_type_name: String,
            private val car_size_name: String,
            private val car_genres_name: List<String>,
            private val transmission_type: Int,
            private val no_smoking: Int,
            private val car_option_list: List<ApiCarOption>,
            private val compensation_list: List<ApiCompensation>
        ) {
            // The same rule holds here: every key must be present and non-null.
            @Serializable
            data class ApiCarOption(
                val name: String,
                val count: Int,
                val id: Int,
                val fee: Int,
                val url: String
            )

            @Serializable
            data class ApiCompensation(
                val name: String,
                val id: Int,
                val fee: Int,
                val url: String
            )
        }
    }
}
