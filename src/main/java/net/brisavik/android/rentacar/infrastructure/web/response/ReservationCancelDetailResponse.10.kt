package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

/**
 * Property names are the JSON keys as written, since no SerialName is given.
 */
@Serializable
data class ReservationCancelDetailResponse(
    val response: Response
) {

    /**
     * Only results has no default, so decoding fails without it; every other field becomes null
     * when its key is missing.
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
        val cancel_policy_info: ApiCancelPolicyInfo? = null,
        val rsv_cancelable_info: ApiRsvCancelableInfo? = null,
        val jsm_info: ApiJsmInfo? = null
    ) {

        @Serializable
        data class ApiJsmInfo(
            val stage_name: String? = null,
            val score: Int? = null
        )
    }

}
