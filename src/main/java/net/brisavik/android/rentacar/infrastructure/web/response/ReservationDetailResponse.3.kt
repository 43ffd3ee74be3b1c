package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

@Serializable
class ReservationDetailResponse {

    /**
     * BasicInfo declares no default values, so every listed key must be present in the response or
     * decoding fails.
     */
    @Serializable
    class Response {

        // Basic reservation information: rental and return offices, plan, and car.
        @Serializable
        data class BasicInfo(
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
    }
}
