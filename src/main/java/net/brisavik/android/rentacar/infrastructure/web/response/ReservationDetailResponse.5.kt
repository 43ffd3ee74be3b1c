package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

/**
 * Declares no properties, so it decodes as an empty object and only groups the nested types.
 */
@Serializable
class ReservationDetailResponse {
    @Serializable
    class Response {
        /**
         * 基本情報
         */
        @Serializable
        class BasicInfo(
            val enterprise_id: Int,
            val enterprise_name: String,
            val rent_datetime: String,
            val rent_office_id: Int,
            val rent_office_name: String,
            val rent_address: String,
            val rent_phone: String,
            val rent_latitude: String,
            val rent_longitude: String,
            val rent_access: String,
            val return_datetime: String,
            val return_office_id: Int,
            val return_office_name: String,
            val return_address: String,
            val return_phone: String,
            val return_latitude: String,
            val return_longitude: String,
            val return_access: String,
            val plan_id: Int,
            val plan_name: String,
            val point_rate: Int,
            val car_type_name: String,
            val car_size_name: String,
            val car_genres_name: List<String>,
            val transmission_type: Int,
            val no_smoking: Int,
            val car_option_list: List<ApiCarOption>,
            val compensation_list: List<ApiCompensation>
        )

        /**
         * registrant_address is the only field with a default, so a payload that lacks it still
         * decodes as null; any other missing key makes decoding fail.
         */
        @kotlinx.serialization.Serializable
        data class ApiRegistrantInfo(
            val registrant_name: String,
            val registrant_name_kana: String,
            val registrant_email: String,
            val registrant_address: String? = null
        )

    }
}
