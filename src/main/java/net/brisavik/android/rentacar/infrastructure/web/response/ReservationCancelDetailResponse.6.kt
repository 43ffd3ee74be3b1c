package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

@Serializable
class ReservationCancelDetailResponse {

    @Serializable
    class Response {

        /**
         * Property names are the JSON keys. registrant_address decodes to null when absent, and
         * the other fields must be present.
         */
        @Serializable
        data class ApiRegistrantInfo(
            val registrant_name: String,
            val registrant_name_kana: String,
            val registrant_email: String,
            val registrant_address: String? = null
        ) {
        }

        /**
         * Every field here is required, so a missing key fails decoding.
         */
        @Serializable
        data class ApiDriverInfo(
            val driver_name: String,
            val driver_name_kana: String,
            val driver_phone: String,
            val crew_adult_count: Int,
            val crew_child_count: Int
        ) {
        }
    }
}
