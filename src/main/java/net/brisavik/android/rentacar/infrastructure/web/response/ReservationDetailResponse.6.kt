package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

@Serializable
class ReservationDetailResponse {

    @Serializable
    class Response {

        /**
         * Every field lacks a default, so decoding fails when any key is absent; snake_case names
         * are the JSON keys.
         */
        @Serializable
        data class ApiDriverInfo constructor(
            val driver_name: String,
            val driver_name_kana: String,
            val driver_phone: String,
            val driver_age: Int,
            val crew_adult_count: Int,
            val crew_child_count: Int
        )

        /**
         * All fields default to null, so absent keys decode without error.
         */
        @Serializable
        data class ApiAirplaneInfo constructor(
            val airplane_arrival: String? = null,
            val airplane_departure: String? = null,
            val rent_air_port_code: String? = null,
            val pick_up_message: String? = null
        )


    }
}
