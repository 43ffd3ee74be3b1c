package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

@Serializable
class ReservationCancelDetailResponse {

    @Serializable
    class Response {

        /**
         * Every field defaults to null, so JSON lacking these keys still decodes.
         */
        @Serializable
        data class ApiAirplaneInfo (
            val airplane_arrival: String? = null,
            val airplane_departure: String? = null,
            val rent_air_port_code: String? = null,
            val pick_up_message: String? = null
        )
    }
}
