package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

/**
 * The body must be an object with a response key, or decoding fails.
 */
@Serializable
data class ReservationDetailResponse(
    val response: Response
) {
    /**
     * Only results is required. Every other key may be absent or null and then decodes to null.
     * When basic_info is present, all of its fields have no defaults, so one missing key in it
     * fails decoding of the whole body. Property names are the JSON keys as-is, so renaming one
     * changes the key read.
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
         * 予約基本情報
         */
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
