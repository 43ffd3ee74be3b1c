package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

// Reservation detail returned by the web API. Only "response" and "results" are
// required; every other field may be missing from the JSON and then stays null.
@Serializable
data class ReservationDetailResponse(
        val response: Response
) {
    /**
     * Results has no default, so decoding throws when the key is absent; an empty list still
     * decodes and leaves every optional field to default separately.
     */
    @Serializable
    data class Response(
            val results: List<Result>,
            val rsv_id_renta: Int? = null,
            val rsv_no_renta: String? = null,
            val basic_info: BasicInfo? = null,
            val registrant_info: ApiRegistrantInfo? = null,
            val driver_info: ApiDriverInfo? = null,
            val airplane_info: ApiAirplaneInfo? = null,
            val payment_info: ApiPaymentInfo? = null,
            val give_point_info: ApiGivePointInfo? = null,
            val cancel_policy_info: ApiCancelPolicyInfo? = null,
            val rsv_cancelable_info: ApiRsvCancelableInfo? = null,
            val jsm_info: ApiJsmInfo? = null,
            val score_rate: String? = null
    ) {
        /**
         * An empty jsm_info object decodes to an instance with both fields null, while a missing
         * jsm_info leaves the property itself null.
         */
        @Serializable
        data class ApiJsmInfo(
                val stage_name: String? = null,
                val score: Int? = null
        )
    }
}
